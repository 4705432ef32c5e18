/*
 * Receives row clicks and observes the fragment lifecycle for the selection screen.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver

import androidx.lifecycle.LifecycleObserver

interface WizardChildSelectServerPresenter : LifecycleObserver {
  fun onServerSelected(server: ServerItemData)
}
