/*
 * Exposes the adding mode as LiveData. refresh requests an update and setMode writes a new mode.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import androidx.lifecycle.LiveData

interface PlaylistItemAddingModeViewModel {
    fun refresh()
    val mode: LiveData<ButtonControlView.Mode>
    fun setMode(mode: ButtonControlView.Mode)
}
