/*
 * Lists the user events the left pane reacts to: item clicks and checks, path selection, dragging
 * and dropping files and folders, dialog results, folder creation, refresh and navigating up.
 * Because it extends LifecycleObserver, an implementation can be registered on a lifecycle.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import android.os.Bundle

import androidx.lifecycle.LifecycleObserver

import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

interface LeftPaneView : LifecycleObserver {
    fun setSelectedItems(fileList: List<FileItemContracts.ContentItem>)
    fun onItemSelected(path: FileItemContracts.PathItem)
    fun onExternalDrop(savedInstanceState: Bundle)
    fun onDirectoryClicked(item: FileItemContracts.ContentItem)
    fun onItemChecked(item: FileItemContracts.ContentItem, isSelect: Boolean)
    fun onItemClick(file: FileItemContracts.FileItem)
    fun onDropItem(arguments: Bundle, item: FileItemContracts.ContentItem)
    /**
     * Drag sources build a Bundle per item, and drop handlers receive a Bundle, either with a
     * target item or as an external drop.
     */
    fun createFileDragBundle(item: FileItemContracts.ContentItem): Bundle
    fun createDirectoryDragBundle(item: FileItemContracts.ContentItem): Bundle
    fun rename(message: String)
    fun showHintIfNeeded()
    fun onDialogCancelled()
    fun onRefresh()
    fun onCreateFolder()
    fun onDialogDismissed()
    fun onDialogDismiss()
    fun onNavigateUp()
    fun onCancel()
    fun onFolderNameEntered(path: String)
    fun onFabRefresh()
}
