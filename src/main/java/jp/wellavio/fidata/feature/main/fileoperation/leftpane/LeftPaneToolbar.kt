package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

/**
 * Toolbar surface for the left pane, covering title, path, breadcrumbs, progress, search,
 * selection and action enablement.
 */
interface LeftPaneToolbar {
    val title: String
    val pathText: String
    val subtitle: String
    fun showProgress()
    fun hideProgress()
    fun showSearch()
    fun hideSearch()
    fun setRetryVisible(visible: Boolean)
    fun setBreadcrumbs(pathParts: List<String>)
    fun hideBreadcrumbs()
    fun hideActions()
    fun setThemeColor(theme: AppTheme)
    fun setSelectedItems(items: List<FileItemContracts.ContentItem>)
    fun setMenuVisible(visible: Boolean)
    /**
     * Rename and delete are toggled separately, so one can stay enabled while the other is
     * disabled.
     */
    fun setActionsEnabled(rename: Boolean, delete: Boolean)
    fun setPathItems(items: List<FileItemContracts.PathItem>)
    fun clearItems()
    fun setFileItems(items: List<FileItemContracts.FileItem>)
    fun setItemState(item: FileItemContracts.FileItem, enabled: Boolean, isSelected: Boolean)
}
