/*
 * Contract for views that recolour themselves for a given AppTheme.
 */
package jp.wellavio.fidata.feature.theme

import jp.wellavio.fidata.feature.main.AppTheme

interface ThemeColorSwitcher {
    fun setThemeColor(fidataAppTheme: AppTheme)
}
