/*
 * Contract for the button panel's presenter: the view's input callbacks, plus LifecycleObserver so
 * an implementation can react to lifecycle events.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.feature.main.MainScreenView

interface ButtonControlPresenter: LifecycleObserver {
    fun onOpenPlaylistClick()
    fun onClearClick()
    fun onModeSelected(mode: ButtonControlView.Mode)
    fun onStatusChanged(status: MainScreenView.CreationStateProvider.CreationState?)

    fun onNewCreationClick()
}
