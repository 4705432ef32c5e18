/*
 * Declares the display operations of the right-hand pane. These cover path and item lists, empty
 * and refreshing states, the drop-target cue, busy state, menu items with their enabled flags,
 * hints, the theme colour and hiding the selection bar.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.FileItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.PathItem

interface RightPaneView {
    fun showPathList(paths: List<String>)
    fun showItems(items: List<ContentItem>)
    fun showEmptyMessage()
    fun setRefreshing(refreshing: Boolean)
    fun clearView()
    fun showDropTarget()
    fun setBusy(busy: Boolean)

    fun setPathItems(list: List<PathItem>)
    fun showMenuItems(list: List<FileItem>)
    fun updateMenuItem(item: FileItem, enabled: Boolean, noWorkspaceAlert: Boolean)
    /**
     * The pending-operation flag is passed along with the general enabled flag so both can be
     * applied together.
     */
    fun setButtonsEnabled(enabled: Boolean, hasPendingOperation: Boolean)

    fun showHint()
    fun setThemeColor(theme: AppTheme)

    fun hideSelectionBar()
}
