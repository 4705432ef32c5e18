/*
 * Declares the data source behind the right-hand pane. Items, paths and load results are exposed
 * as mutable LiveData. Methods add items, filter, sort, clear selection, page, refresh and report
 * whether an operation is pending. The item and path streams allow null values.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.result.Result
import jp.wellavio.fidata.feature.main.fileoperation.FileItemList
import jp.wellavio.fidata.feature.main.fileoperation.FileListItem
import jp.wellavio.fidata.feature.main.fileoperation.FileListItem.StorageItemData
import jp.wellavio.fidata.feature.main.fileoperation.FilePathItem

interface RightPaneDataSource {
    val itemsLiveData: MutableLiveData<List<FilePathItem>?>
    val pathsLiveData: MutableLiveData<List<String>?>
    fun addItem(item: FilePathItem)
    fun applyFilter(filter: StorageItemData)
    fun clearSelection()
    fun setSortOption(option: FileListItem)
    val loadingState: LiveData<Boolean>
    /**
     * The loaded list comes wrapped in a Result, so observers handle failure through this stream.
     */
    val resultLiveData: MutableLiveData<Result<FileItemList>>
    fun isEmpty2(): Boolean
    fun loadNextPage()
    fun refresh()
    fun hasPendingOperation(): Boolean
}
