/*
 * Declares the display calls that the left pane's screen accepts. These cover title, subtitle and
 * path text, a loading indicator, and the make-directory, rename and delete dialogs. They also
 * cover the file and path item lists, the theme colour, and which items are selected or
 * selectable.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

interface LeftPaneToolbar {
    fun getTitle(): String?
    fun getPathText(): String?
    fun getSubtitle(): String?
    fun showLoading()
    fun hideLoading()
    fun showMakeDirectoryDialog()
    fun showDeleteConfirm()
    fun setStableIds(visible: Boolean)
    fun setExtensionList(pathParts: List<String>)
    fun showRenameDialog()
    fun clearItemList()
    fun setThemeColor(theme: AppTheme)
    fun setSelectedItems(items: List<FileItemContracts.ContentItem>)
    fun setSelectionEnabled(visible: Boolean)
    fun setNavigationVisible(rename: Boolean, delete: Boolean)
    fun setPathItems(items: List<FileItemContracts.PathItem>)
    fun clearSelection()
    fun setItemList(items: List<FileItemContracts.FileItem>)
    /**
     * enabled and isSelected are separate flags, so an item can be shown as selected while it is
     * not enabled.
     */
    fun setItemSelected(item: FileItemContracts.FileItem, enabled: Boolean, isSelected: Boolean)
}
