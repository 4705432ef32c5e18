/*
 * Declares what a shortcut display must do: show a list with an optional selected item, and apply
 * a theme color to it.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import jp.wellavio.fidata.feature.main.AppTheme

interface ShortcutDisplay {
    interface ShortcutItemInfo {
        val title: String
        val objectId: String
        val isCDContainer: Boolean
    }

    fun showItems(shortcutList: List<ShortcutItemInfo>, selectedItem: ShortcutItemInfo?)
    fun setThemeColor(theme: AppTheme)
}
