/*
 * Connects the left pane's toolbar view to a data source for listings and paths, an action holder
 * for file operations, and the theme view model. Three ON_CREATE methods subscribe the view to
 * their LiveData, so they must run with a live owner before events arrive. User events (clicks,
 * dialogs, refreshes and drops) become calls on the action holder or data source. Drag-and-drop
 * round-trips through a Bundle: the create*DragBundle methods write six keys, and onDropItem and
 * onExternalDrop read them back into a ContentItemData. While the action holder has a clipboard,
 * refresh and path selection do nothing.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.result.Result
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.fileoperation.AppThemeViewModel
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts
import jp.wellavio.fidata.feature.main.fileoperation.FileItemList
import jp.wellavio.fidata.feature.main.fileoperation.FileListItem
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2
import jp.wellavio.fidata.feature.main.fileoperation.FilePathItem

class LeftPanePresenterImpl(
    private val view: LeftPaneToolbar,

    private val leftPaneFileApiViewModel: LeftPaneDataSource,
    private val leftPaneFileOperationViewModel: LeftPaneActions,
    private val appThemeViewModel: AppThemeViewModel
) : LeftPaneView {

  /**
   * Observes theme changes and also applies the current theme at once. A null emission is ignored.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
    appThemeViewModel.getThemeAndIndexLiveData().observe(lifecycleOwner) { themeAndIndex: Pair<AppTheme, Int>? -> themeAndIndex?.let { (theme) -> view.setThemeColor(theme) } }
    view.setThemeColor(appThemeViewModel.getThemeAndIndex().first)
  }

  override fun onDropItem(dropItemExtra: Bundle, targetDirectory: FileItemContracts.ContentItem) {
    val isDirectory = dropItemExtra.getBoolean("DRAG_AND_DROP_BUNDLE_KEY_IS_DIRECTORY")
    // Each string is force-unwrapped, so a Bundle missing any key throws. The Bundles built by
    // createDirectoryDragBundle and createFileDragBundle set all of them.
    val location = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_LOCATION")!!
    val storageName = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_STORAGE_NAME")!!
    val hostName = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_HOST_NAME")!!
    val path = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_PATH")!!
    val itemId = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_NAME")!!
    // The root of the internal storage cannot be dropped.
    if (storageName == "internal" && path == "/") {
      return
    }
    // Only the bundle fields carry data. The remaining arguments are null, an empty string and
    // false, and the last is the data source's current loading flag.
    val dragAndDropItem = FileListItem.ContentItemData(
        isDirectory,
        itemId,
        location,
        hostName,
        storageName,
        path,
        null,
        "",
        null,
        false,
        leftPaneFileApiViewModel.isLoading)

    // Pastes the dragged item into the directory it was dropped on.
    leftPaneFileOperationViewModel.pasteFiles(
        srcFiles = listOf(dragAndDropItem),
        dest = targetDirectory,
    )
  }

  /**
   * Shows the make-directory dialog only when the data source reports a selection; otherwise does
   * nothing.
   */
  override fun showHintIfNeeded() {
    leftPaneFileApiViewModel.let {
      if (it.hasSelection()) {
        view.showMakeDirectoryDialog()
      }
    }
  }

  override fun onDialogCancelled() {
    // Prepares the delete action before the confirmation is shown.
    leftPaneFileOperationViewModel.prepareDeleteAction()
    view.showDeleteConfirm()
  }

  /**
   * Reads the same keys as onDropItem and skips the internal root the same way. It copies the item
   * with no destination instead of pasting into a target.
   */
  override fun onExternalDrop(dropItemExtra: Bundle) {
    val isDirectory = dropItemExtra.getBoolean("DRAG_AND_DROP_BUNDLE_KEY_IS_DIRECTORY")
    val location = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_LOCATION")!!
    val storageName = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_STORAGE_NAME")!!
    val hostName = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_HOST_NAME")!!
    val path = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_PATH")!!
    val itemId = dropItemExtra.getString("DRAG_AND_DROP_BUNDLE_KEY_FILE_NAME")!!
    if (storageName == "internal" && path == "/") {
      return
    }
    val dragAndDropItem = FileListItem.ContentItemData(
        isDirectory,
        itemId,
        location,
        hostName,
        storageName,
        path,
        null,
        "",
        null,
        false,
        leftPaneFileApiViewModel.isLoading)
    leftPaneFileOperationViewModel.copyFiles(listOf(dragAndDropItem))
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initServerPathViewModel(lifecycleOwner: LifecycleOwner) {
    // Seeds the data source with the view's current path text, subtitle and title before the
    // observers attach.
    leftPaneFileApiViewModel.setPathParts(view.getPathText(), view.getSubtitle(), view.getTitle())
    leftPaneFileApiViewModel.pathList.observe(lifecycleOwner) { fileListItems -> fileListItems?.let { view.setPathItems(it) } }
    leftPaneFileApiViewModel.fileListResult.observe(lifecycleOwner) {
      if (it is Result.Success) {
        // Only a Success result updates the list, and its data must be FileItemListData or the
        // cast throws. Other results are ignored.
        view.setItemList((it.data as FileItemList.FileItemListData).itemList)
      }
    }
    leftPaneFileApiViewModel.pathNames.observe(lifecycleOwner) { breadcrumbs -> breadcrumbs?.let { view.setExtensionList(it) } }
    // true shows loading, false hides it, and null changes nothing.
    leftPaneFileApiViewModel.emptyState.observe(lifecycleOwner) {
      it?.let { isEmpty ->
        if (!isEmpty) {
          view.hideLoading()
        } else if (isEmpty) {
          view.showLoading()
        }
      }
    }
    leftPaneFileApiViewModel.loadingState.observe(lifecycleOwner) {
      it?.let {
        // The loading flag is passed straight to setSelectionEnabled.
        view.setSelectionEnabled(it)
      }
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun initLeftPaneFileOperationViewModel(lifecycleOwner: LifecycleOwner) = this.run {
    leftPaneFileOperationViewModel.state.observe(lifecycleOwner) {
      it?.let {
        // Stable ids are turned on only while no operation is active.
        view.setStableIds(!it.isActive)
        when (it) {
          // A finished operation clears the view's selection and reloads the listing.
          FileOperationState2.DONE -> {
            view.clearSelection()
            leftPaneFileApiViewModel.refresh()
          }
          else -> {}
        }
        // Navigation is shown only in PREPARE_MAKE_FOLDER. needRename is true only in that state
        // and when the data source has a selection.
        val enabled = it == FileOperationState2.PREPARE_MAKE_FOLDER
        val needRename = if (enabled) leftPaneFileApiViewModel.hasSelection() else false
        view.setNavigationVisible(enabled, needRename)
      }
    }
    leftPaneFileOperationViewModel.pasteAvailable.observe(lifecycleOwner) {
      // Only an explicit true clears the view's selection; false or null does nothing.
      if (it == true) {
        view.clearSelection()
      }
    }
  }

  private fun resetFileOperation() {
    leftPaneFileOperationViewModel.clearSelection()
  }

  override fun setSelectedItems(selectedItems: List<FileItemContracts.ContentItem>) {
    leftPaneFileOperationViewModel.setSelection(selectedItems)
  }

  /**
   * Does nothing while a clipboard is held, so a pending paste keeps its source selection.
   * Otherwise it clears the view's selection and list, then the operation selection, then the data
   * source's selection.
   */
  override fun onRefresh() {
    if (leftPaneFileOperationViewModel.hasClipboard()) {
      return
    }
    view.clearSelection()
    view.clearItemList()
    resetFileOperation()

    leftPaneFileApiViewModel.clearSelection()
  }

  /**
   * Makes the directory the only selected item and then marks it unchecked.
   */
  override fun onDirectoryClicked(directoryItem: FileItemContracts.ContentItem) {
    view.setSelectedItems(listOf(directoryItem))
    view.setItemSelected(directoryItem, false, leftPaneFileApiViewModel.isLoading)
  }

  /**
   * Unlike onRefresh, this runs even while a clipboard is held. item must be a FileListItem or the
   * cast throws.
   */
  override fun onItemClick(item: FileItemContracts.FileItem) {
    view.clearSelection()
    view.clearItemList()
    resetFileOperation()
    leftPaneFileApiViewModel.let {
      it.applySort(item as FileListItem)
    }
  }

  override fun onCreateFolder() {
    // Pastes the clipboard contents.
    leftPaneFileOperationViewModel.pasteClipboard()
  }
  override fun onDialogDismissed() {
    // Ends the current action.
    leftPaneFileOperationViewModel.onDoneAction()
  }

  override fun onFolderNameEntered(folderName: String) {
    leftPaneFileOperationViewModel.createFolder(folderName)
  }

  override fun onDialogDismiss() {
    // Prepares the rename before the rename dialog opens.
    leftPaneFileOperationViewModel.prepareRename()
    view.showRenameDialog()
  }

  /**
   * Guarded by the clipboard like onRefresh. selected must be a FilePathItem or the cast throws.
   */
  override fun onItemSelected(selected: FileItemContracts.PathItem) {
    if (leftPaneFileOperationViewModel.hasClipboard()) {
      return
    }
    view.clearSelection()
    view.clearItemList()
    resetFileOperation()

    leftPaneFileApiViewModel.let {
      it.selectFile((selected as FilePathItem))
    }
  }

  override fun onItemChecked(fileItem: FileItemContracts.ContentItem, checked: Boolean) {
    view.setSelectedItems(listOf(fileItem))
    view.setItemSelected(fileItem, checked, leftPaneFileApiViewModel.isLoading)
  }

  override fun onNavigateUp() {
    // May open the make-directory dialog, then finishes the operation in either case.
    showHintIfNeeded()
    leftPaneFileOperationViewModel.finish()
  }

  override fun rename(newName: String) {
    leftPaneFileOperationViewModel.renameFile(newName)
  }

  override fun onCancel() {
    // Deletes the files.
    leftPaneFileOperationViewModel.deleteFiles()
  }

  /**
   * Same steps as onRefresh.
   */
  override fun onFabRefresh() {
    if (leftPaneFileOperationViewModel.hasClipboard()) {
      return
    }
    view.clearSelection()
    view.clearItemList()
    resetFileOperation()

    leftPaneFileApiViewModel.clearSelection()
  }

  /**
   * Writes the keys read by onDropItem and onExternalDrop. The item's itemId goes under the
   * FILE_NAME key, and IS_DIRECTORY is true here and false in createFileDragBundle.
   */
  override fun createDirectoryDragBundle(directoryItem: FileItemContracts.ContentItem) = bundleOf(
      "DRAG_AND_DROP_BUNDLE_KEY_IS_DIRECTORY" to true,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_LOCATION" to directoryItem.location,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_HOST_NAME" to directoryItem.host,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_STORAGE_NAME" to directoryItem.storageName,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_PATH" to directoryItem.path,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_NAME" to directoryItem.itemId)

  override fun createFileDragBundle(fileItem: FileItemContracts.ContentItem) = bundleOf(
      "DRAG_AND_DROP_BUNDLE_KEY_IS_DIRECTORY" to false,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_LOCATION" to fileItem.location,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_HOST_NAME" to fileItem.host,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_STORAGE_NAME" to fileItem.storageName,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_PATH" to fileItem.path,
      "DRAG_AND_DROP_BUNDLE_KEY_FILE_NAME" to fileItem.itemId)
}
