/*
 * Presenter for the right pane. It relays view events to RightPaneController and
 * RightPaneDataSource, and pushes their LiveData back to the view. Three ON_CREATE methods attach
 * the observers: one for theme, one for operation status and busy flag, and one for items,
 * results, paths and loading. For drag and drop, items are packed into bundles under
 * DRAG_AND_DROP_BUNDLE_KEY_* keys. Dropped bundles are unpacked in openItem and returnResult into
 * ContentItemData for a paste or copy. Several handlers do nothing while canPaste() is true;
 * otherwise they show the drop target and hint and reload the directory before acting on the data
 * source.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.result.Result
import jp.wellavio.fidata.feature.main.fileoperation.FileItemList
import jp.wellavio.fidata.feature.main.fileoperation.FileListItem
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts as FileOperationView2
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem as FileItem
import jp.wellavio.fidata.feature.main.fileoperation.FilePathItem

/**
 * The presenter keeps no state of its own; everything it reads lives in the four objects passed
 * in.
 */
class RightPanePresenterImpl(
    private val view: RightPaneView,
    private val rightPaneFileApiViewModel: RightPaneDataSource,
    private val rightPaneFileOperationViewModel: RightPaneController,
    private val appThemeViewModel: FileOperationState
) : RightPaneEvents {
    private fun resetFileOperation() {
        rightPaneFileOperationViewModel.reloadDirectory()
    }

    override fun showToast(newName: String) {
        rightPaneFileOperationViewModel.renameTo(newName)
    }

    override fun updateSelection(selectedItems: List<FileItem>) {
        rightPaneFileOperationViewModel.deleteItems(selectedItems)
    }

    /**
     * Returns at once while canPaste() is true. Otherwise the view is reset and the directory
     * reloaded before the item is added. selected must be a FilePathItem, or the cast throws.
     */
    override fun showSortMenu(selected: FileOperationView2.PathItem) {
        when {
            rightPaneFileOperationViewModel.canPaste() -> return
            else -> {
                view.showDropTarget()
                view.showHint()
                resetFileOperation()
                rightPaneFileApiViewModel.addItem(selected as FilePathItem)
            }
        }
    }

    /**
     * Unlike the handlers around it, this one has no canPaste() guard. Folders must be
     * StorageItemData and all other items FileListItem, or the casts throw.
     */
    override fun showContextMenu(item: FileOperationView2.FileItem) {
        view.showDropTarget()
        view.showHint()
        resetFileOperation()
        when (item.isFolder) {
            true -> rightPaneFileApiViewModel.applyFilter(item as FileListItem.StorageItemData)
            else -> rightPaneFileApiViewModel.setSortOption(item as FileListItem)
        }
    }

    /**
     * Uses the same keys that openItem and returnResult read back, with itemId stored under the
     * FILE_NAME key and IS_DIRECTORY false.
     */
    override fun getItemBundle(fileItem: FileItem): Bundle {
        return bundleOf(
            "DRAG_AND_DROP_BUNDLE_KEY_IS_DIRECTORY" to false,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_LOCATION" to fileItem.location,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_HOST_NAME" to fileItem.host,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_STORAGE_NAME" to fileItem.storageName,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_PATH" to fileItem.path,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_NAME" to fileItem.itemId,
        )
    }

    /**
     * Identical to getItemBundle except that IS_DIRECTORY is true.
     */
    override fun getItemDetailBundle(directoryItem: FileItem): Bundle {
        return bundleOf(
            "DRAG_AND_DROP_BUNDLE_KEY_IS_DIRECTORY" to true,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_LOCATION" to directoryItem.location,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_HOST_NAME" to directoryItem.host,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_STORAGE_NAME" to directoryItem.storageName,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_PATH" to directoryItem.path,
            "DRAG_AND_DROP_BUNDLE_KEY_FILE_NAME" to directoryItem.itemId,
        )
    }

    /**
     * Runs the same guard and reset sequence as closeSearch, ending by clearing the data source's
     * selection.
     */
    override fun dismissProgress() {
        when {
            rightPaneFileOperationViewModel.canPaste() -> return
            else -> {
                view.showDropTarget()
                view.showHint()
                resetFileOperation()
                rightPaneFileApiViewModel.clearSelection()
            }
        }
    }

    override fun refreshList() {
        rightPaneFileOperationViewModel.cutSelection()
    }

    /**
     * The menu's noWorkspaceAlert flag comes from isEmpty2() at call time.
     */
    override fun setItemChecked(
        fileItem: FileItem,
        showBackButton: Boolean
    ) {
        view.showItems(listOf(fileItem))
        view.updateMenuItem(
            fileItem,
            showBackButton,
            noWorkspaceAlert = rightPaneFileApiViewModel.isEmpty2()
        )
    }

    override fun closeSearch() {
        when {
            rightPaneFileOperationViewModel.canPaste() -> return
            else -> {
                view.showDropTarget()
                view.showHint()
                resetFileOperation()
                rightPaneFileApiViewModel.clearSelection()
            }
        }
    }

    /**
     * Reverses getItemBundle. Every string key must be present, or the !! throws
     * NullPointerException. The positional null, "", null and false fill the remaining constructor
     * parameters, and isWritable comes from isEmpty2().
     */
    override fun openItem(
        dropItemExtra: Bundle,
        targetDirectory: FileItem
    ) {
        val isDirectory = dropItemExtra.getBoolean("DRAG_AND_DROP_BUNDLE_KEY_IS_DIRECTORY")
        val location = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_LOCATION")!!
        val storageName = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_STORAGE_NAME")!!
        val hostName = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_HOST_NAME")!!
        val path = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_PATH")!!
        val name = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_NAME")!!
        // A drop of the internal storage root is ignored; e.g. storage "internal" with path "/"
        // returns, while path "/Music" goes on to paste.
        if (storageName == "internal" && path == "/") return
        val item =
            FileListItem.ContentItemData(
                isDirectory = isDirectory,
                itemId = name,
                location = location,
                host = hostName,
                storageName = storageName,
                path = path,
                null,
                "",
                null,
                false,
                isWritable = rightPaneFileApiViewModel.isEmpty2()
            )

        rightPaneFileOperationViewModel.pasteItems(
            listOf(item),
            targetDirectory
        )
    }

    /**
     * Builds the item exactly as openItem does, including the root check, but hands it to
     * copyItems with no target directory.
     */
    override fun returnResult(dropItemExtra: Bundle) {
        val isDirectory = dropItemExtra.getBoolean("DRAG_AND_DROP_BUNDLE_KEY_IS_DIRECTORY")
        val location = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_LOCATION")!!
        val storageName = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_STORAGE_NAME")!!
        val hostName = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_HOST_NAME")!!
        val path = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_PATH")!!
        val name = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_NAME")!!
        if (storageName == "internal" && path == "/") return
        val item =
            FileListItem.ContentItemData(
                isDirectory = isDirectory,
                itemId = name,
                location = location,
                host = hostName,
                storageName = storageName,
                path = path,
                null,
                "",
                null,
                false,
                isWritable = rightPaneFileApiViewModel.isEmpty2()
            )
        rightPaneFileOperationViewModel.copyItems(listOf(item))
    }

    override fun showEmptyView() {
        rightPaneFileOperationViewModel.selectAll()
        view.showEmptyMessage()
    }

    override fun hideEmptyView() {
        // The view is cleared only while the data source reports a pending operation.
        if (rightPaneFileApiViewModel.hasPendingOperation()) {
            view.clearView()
        }
    }

    override fun showLoading() {
        rightPaneFileOperationViewModel.cancelOperation()
        view.hideSelectionBar()
    }

    override fun hideLoading() {
        rightPaneFileOperationViewModel.startRename()
    }

    /**
     * Observes later theme changes and also applies the current theme at once, so the view has a
     * color before the first LiveData delivery; null values are skipped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.getThemeAndIndexLiveData().observe(lifecycleOwner) {
            it ?: return@observe
            view.setThemeColor(it.first)
        }
        view.setThemeColor(appThemeViewModel.getThemeAndIndex().first)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initRightPaneFileOperationViewModel(lifecycleOwner: LifecycleOwner) {
        // The view is marked busy while the status is not active. DONE shows the drop target and
        // refreshes the listing. Buttons are enabled only in PREPARE_MAKE_FOLDER, the only state
        // in which hasPendingOperation() is consulted.
        rightPaneFileOperationViewModel.statusLiveData.observe(lifecycleOwner) {
            it ?: return@observe

            view.setBusy(!it.isActive)

            if (it == FileOperationState2.DONE) {
                view.showDropTarget()
                rightPaneFileApiViewModel.refresh()
            }

            val isPrepareMakeFolderState = it == FileOperationState2.PREPARE_MAKE_FOLDER
            val hasPendingOperation = when {
                isPrepareMakeFolderState -> rightPaneFileApiViewModel.hasPendingOperation()
                else -> false
            }

            view.setButtonsEnabled(
                enabled = isPrepareMakeFolderState,
                hasPendingOperation = hasPendingOperation
            )
        }

        // Only a true busy value shows the drop target; false and null are ignored.
        rightPaneFileOperationViewModel.busyLiveData.observe(lifecycleOwner) {
            if (it == true) {
                view.showDropTarget()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initServerPathViewModel(lifecycleOwner: LifecycleOwner) {
        // Loading starts before the observers below are attached.
        rightPaneFileApiViewModel.loadNextPage()

        rightPaneFileApiViewModel.itemsLiveData.observe(lifecycleOwner) {
            it ?: return@observe
            view.setPathItems(it)
        }

        rightPaneFileApiViewModel.resultLiveData.observe(lifecycleOwner) {
            it ?: return@observe
            if (it is Result.Success) {
                // Only Success results reach the view, and their data must be FileItemListData or
                // the cast throws.
                view.showMenuItems((it.data as FileItemList.FileItemListData).itemList)
            }
        }

        rightPaneFileApiViewModel.pathsLiveData.observe(lifecycleOwner) {
            it ?: return@observe
            view.showPathList(it)
        }

        rightPaneFileApiViewModel.loadingState.observe(lifecycleOwner) {
            it ?: return@observe
            view.setRefreshing(it)
        }
    }

    override fun notifyDataChanged() {
        rightPaneFileOperationViewModel.release()
    }

    override fun selectItem(
        directoryItem: FileItem
    ) {
        view.showItems(listOf(directoryItem))
        view.updateMenuItem(
            directoryItem,
            false,
            noWorkspaceAlert = rightPaneFileApiViewModel.isEmpty2()
        )
    }

    override fun finishActivity() {
        // The view is cleared when an operation is pending before the controller undoes its last
        // action.
        hideEmptyView()
        rightPaneFileOperationViewModel.undoLastAction()
    }

    override fun createFolder(folderName: String) {
        rightPaneFileOperationViewModel.createFolder(folderName)
    }
}
