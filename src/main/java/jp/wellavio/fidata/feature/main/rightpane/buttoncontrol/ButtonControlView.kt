/*
 * Operations the button panel presenter drives on its view: opening the playlist, theme color,
 * adding mode and new-creation states.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import jp.wellavio.fidata.feature.main.AppTheme

interface ButtonControlView {
    fun openPlaylist()

    enum class Mode {
        NEW, NOW, NEXT, LATER
    }
    fun setThemeColor(theme: AppTheme)
    fun setMode(mode: Mode)
    fun showNewCreation()
    fun showNewCreationByOverride()
}
