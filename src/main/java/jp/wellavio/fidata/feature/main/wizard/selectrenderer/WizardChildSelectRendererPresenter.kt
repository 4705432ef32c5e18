/*
 * Receives renderer taps from the view and observes its lifecycle.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer

import androidx.lifecycle.LifecycleObserver

interface WizardChildSelectRendererPresenter : LifecycleObserver {
    fun onRendererSelected(renderer: RendererItemData)
}
