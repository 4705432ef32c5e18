/*
 * Declares the commands a right-hand file pane can issue: select all, create folder, rename, copy,
 * cut, paste into an optional destination, delete, cancel, undo, reload and release. Busy and
 * status changes are exposed as LiveData to observe, and canPaste can be queried before
 * pasteItems.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2

interface RightPaneController {
    fun selectAll()

    fun createFolder(value: String)
    fun renameTo(value: String)
    fun copyItems(items: List<ContentItem>)
    fun cutSelection()
    fun canPaste(): Boolean
    fun pasteItems(sources: List<ContentItem>, dest: ContentItem?)
    fun deleteItems(items: List<ContentItem>)
    val busyLiveData: LiveData<Boolean>
    val statusLiveData: LiveData<FileOperationState2>
    fun cancelOperation()
    fun undoLastAction()
    fun release()
    fun reloadDirectory()
    fun startRename()
}
