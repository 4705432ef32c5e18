/*
 * Describes the data behind the left pane's listing: the path breadcrumb items and their names,
 * the folder contents wrapped in a Result, sorting and refresh, and loading, empty and selection
 * checks. Loading is offered both as a plain Boolean and as LiveData.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import androidx.lifecycle.LiveData


import app.result.Result

import jp.wellavio.fidata.feature.main.fileoperation.FileListItem
import jp.wellavio.fidata.feature.main.fileoperation.FileItemList
import jp.wellavio.fidata.feature.main.fileoperation.FilePathItem

interface LeftPaneDataSource {

    val pathList: LiveData<List<FilePathItem>>

    fun selectFile(item: FilePathItem)

    /**
     * All three parts are nullable, so a caller can set a partial location.
     */
    fun setPathParts(storageName: String?, storagePath: String?, filePath: String?)

    val pathNames: LiveData<List<String>>

    fun refresh()

    val fileListResult: LiveData<Result<FileItemList>>

    fun applySort(sort: FileListItem)
    val isLoading: Boolean

    val loadingState: LiveData<Boolean>

    val emptyState: LiveData<Boolean>

    fun hasSelection(): Boolean

    fun clearSelection()
}
