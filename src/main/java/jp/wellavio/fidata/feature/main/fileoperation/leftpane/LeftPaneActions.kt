/*
 * Declares what the left file pane can ask to be done: staging rename and delete, keeping a
 * selection, copying, moving by paste, deleting, renaming and creating folders. It also exposes
 * the shared operation state, and whether a paste into this pane is possible, as LiveData.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import androidx.lifecycle.LiveData

import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

interface LeftPaneActions {
    val state: LiveData<FileOperationState2>
    val pasteAvailable: LiveData<Boolean>

    fun prepareRename()
    fun onDoneAction()
    fun setSelection(list: List<FileItemContracts.ContentItem>)
    fun hasClipboard(): Boolean
    /**
     * In LeftPaneViewModel2, a null dest means the current folder, and a folder item means inside
     * that folder.
     */
    fun pasteFiles(srcFiles: List<FileItemContracts.ContentItem>, dest: FileItemContracts.ContentItem?)
    fun pasteClipboard()
    fun copyFiles(srcFiles: List<FileItemContracts.ContentItem>)
    fun deleteFiles()
    fun prepareDeleteAction()
    fun renameFile(newFileName: String)
    fun createFolder(newFileName: String)
    fun clearSelection()
    fun finish()
}
