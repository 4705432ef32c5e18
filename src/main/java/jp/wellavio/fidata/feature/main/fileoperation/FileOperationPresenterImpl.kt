/*
 * A presenter that implements FileOperationView by handing each call either to the view model or
 * to the view, and that pushes view-model state into the view through LiveData observers. Both
 * methods annotated with ON_CREATE subscribe with the given LifecycleOwner. LiveData only delivers
 * to an observer while that owner is at least started, and it removes the observer once the owner
 * is destroyed. Every observer ignores null emissions, and the Option-typed streams react only to
 * the cases they check.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.Option
import app.preferences.FileOperationRepository.FileOperationSide

/**
 * ファイル操作画面の Presenter。
 *
 * このクラスは [view] と [fileOperationViewModel] の仲立ちをします。
 */
class FileOperationPresenterImpl(
        private val view: FileItemContracts,
        private val appThemeViewModel: FileOperationState,
        private val fileOperationViewModel: FileOperationViewModel2
) : FileOperationView {

    /**
     * Each non-null theme emission first calls showEmptyFolder and then setThemeColor with 300L.
     * The direct call at the end uses the default second argument instead.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        // If the LiveData already holds a value, the new observer receives it when the owner
        // starts, so the theme can be applied twice: once directly below and once here.
        appThemeViewModel.getThemeAndIndexLiveData().observe(lifecycleOwner, Observer {
            if (it != null) {
                view.showEmptyFolder()
                view.setThemeColor(it, 300L)
            }
        })
        // 現在のテーマを既定の遅延で反映する
        view.setThemeColor(appThemeViewModel.getThemeAndIndex())
    }

    override fun onResume() {
        fileOperationViewModel.startOperation()
    }

    /**
     * Only UNKNOWN confirms on the view model; any real pane is passed to the view as the sort
     * target.
     */
    override fun onFileEvent(whichPane: FileOperationSide) {
        if(whichPane == FileOperationSide.UNKNOWN)
            fileOperationViewModel.confirm()
        else
            view.setSortOrder(whichPane)
    }

    /**
     * These single-expression overrides contain no logic and return whatever the delegate returns.
     * The delegate is the view model or the view, and the override's name does not always match
     * the call it makes.
     */
    override fun clearSelection() = fileOperationViewModel.cancelOperation()

    override fun hideProgress() = fileOperationViewModel.onDestroy()

    override fun showEmpty() = view.showNoFiles()

    override fun dismiss() = view.finishActivity()

    override fun onPause() = view.refreshList()

    override fun refresh() = fileOperationViewModel.dismiss()

    /**
     * Both bundles are passed through unchanged, so the view model decides how the original and
     * new state combine.
     */
    override fun restoreState(origBundle: Bundle, newBundle: Bundle) {
        fileOperationViewModel.restoreState(origBundle, newBundle)
    }

    override fun hideError() = fileOperationViewModel.reload()

    override fun onCancel() = view.showRefreshing()

    override fun showMessage() = fileOperationViewModel.clearSelection()

    /**
     * Binds every view-model stream to one view call. This must run before the streams emit
     * anything the view needs on start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initFileOperationViewModel(lifecycleOwner: LifecycleOwner) {
        fileOperationViewModel.run {
            observePathItems().observe(lifecycleOwner, Observer { data -> if (data != null) view.showSearchResults(data) })
            observeTheme().observe(lifecycleOwner, Observer {
                // Reduces the state to a Boolean: retry is enabled only for PREPARE_MAKE_FOLDER.
                if (it != null) view.setRetryEnabled(it == FileOperationState2.PREPARE_MAKE_FOLDER)
            })

            observeLoading().observe(lifecycleOwner, Observer { loading ->
                if (loading != null) {
                    when (loading) {
                        true -> view.hideMenu()
                        else -> view.showMenu()
                    }
                }
            })
            // A None emission is ignored. Some(Pair(-1, -1)) is a sentinel that clears the
            // selection, while a value such as Some(Pair(3, 10)) restores that scroll position.
            observeFileProgress().observe(lifecycleOwner, Observer { data ->
                if (data is Option.Some) {
                    val position = data.value
                    if (position == Pair(-1, -1))
                        view.clearSelection()
                    else
                        view.restoreScrollPosition(position)
                }
            })
            observeDownloadEnabled().observe(lifecycleOwner, Observer {
                if (it != null) view.setDragEnabled(it)
            })
            observeDeleteEnabled().observe(lifecycleOwner, Observer {
                if (it != null) view.setLoadingVisible(it)
            })

            // True hides the loading indicator, and false opens the new-folder dialog.
            observeCopyEnabled().observe(lifecycleOwner, Observer { enabled ->
                if (enabled != null) {
                    when (enabled) {
                        true -> view.hideLoading()
                        else -> view.showNewFolderDialog()
                    }
                }
            })
            observeBusy().observe(lifecycleOwner, Observer { if (it != null) view.setSearchVisible(it) })
            observeMoveEnabled().observe(lifecycleOwner, Observer { if (it != null) view.setHeaderVisible(it) })
            observeDialogVisible().observe(lifecycleOwner, Observer { if (it != null) view.setSwipeRefreshing(it) })
            observeSelectAllEnabled().observe(lifecycleOwner, Observer { if (it != null) view.setSelectionMode(it) })
            observeEmpty().observe(lifecycleOwner, Observer { if (it != null) view.setUploadEnabled(it) })
            // Rename and upload share one view setter; the first argument is false for rename and
            // true for upload.
            observeRenameEnabled().observe(lifecycleOwner, Observer {
                if (it != null) view.setButtonsEnabled(false, it)
            })
            observeUploadEnabled().observe(lifecycleOwner, Observer {
                if (it != null) view.setButtonsEnabled(true, it)
            })
            // Unlike the progress stream above, a non-null None here clears the selection instead
            // of being ignored.
            observeProcessStatus().observe(lifecycleOwner, Observer { data ->
                if (data != null) {
                    if (data is Option.Some)
                        view.showProcessStatus(data.value)
                    else
                        view.clearSelection()
                }
            })
            // A pair is split into two arguments; None leaves the view untouched.
            observeMoveResult().observe(lifecycleOwner, Observer { data ->
                if (data is Option.Some) {
                    view.showOperationProgress(data.value.first, data.value.second)
                }
            })
            // An empty list is skipped, so the view keeps showing the previous items.
            observeSelectedFiles().observe(lifecycleOwner, Observer {
                if (it != null && it.size > 0) view.showUploadItems(it)
            })
            observeDeleteProgress().observe(lifecycleOwner, Observer { progress ->
                if (progress != null) {
                    // Progress is shown only for a Some whose second value is positive.
                    // Some(Pair(2, 0)), a negative count or None all show the error message.
                    if (progress is Option.Some && progress.value.second > 0)
                        view.showScrollPosition(progress.value)
                    else
                        view.showErrorMessage()
                }
            })
        }
    }
}
