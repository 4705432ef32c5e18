/*
 * Receives a theme and background color pair to restyle the help screen.
 */
package jp.wellavio.fidata.feature.main.help

import jp.wellavio.fidata.feature.main.AppTheme

interface HelpView {
    fun applyThemeColor(colorInfo: Pair<AppTheme, Int>)
}
