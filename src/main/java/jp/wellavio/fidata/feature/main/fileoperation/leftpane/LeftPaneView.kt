package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import android.os.Bundle

import androidx.lifecycle.LifecycleObserver

import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

/**
 * Screen-side calls the left pane's logic drives, covering listing, navigation, dialogs and
 * loading or empty display.
 */
interface LeftPaneView : LifecycleObserver {
    fun showFiles(fileList: List<FileItemContracts.ContentItem>)
    fun showPath(path: FileItemContracts.PathItem)
    fun restoreState(savedInstanceState: Bundle?)
    fun openItem(item: FileItemContracts.ContentItem)
    fun updateItemSelection(item: FileItemContracts.ContentItem, isSelect: Boolean)
    fun openFile(file: FileItemContracts.FileItem)
    fun putItemArguments(arguments: Bundle, item: FileItemContracts.ContentItem)
    /**
     * The file and folder variants build separate argument bundles, so openers can tell the two
     * item kinds apart.
     */
    fun createFileArguments(item: FileItemContracts.ContentItem): Bundle
    fun createFolderArguments(item: FileItemContracts.ContentItem): Bundle
    fun showError(message: String)
    fun showNewFolderDialog()
    fun dismissDialogs()
    fun showRename()
    fun refreshList()
    fun openDrawer()
    fun showLoading()
    fun showEmpty()
    fun hideLoading()
    fun showTitle(path: String)
    fun finishActivity()
}
