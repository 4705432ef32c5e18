/*
 * Carries out the left pane's file operations by turning each request into a repository call that
 * runs on the io scheduler and, where the result touches LiveData, is observed on the main thread.
 * A copy or move takes its source from the given items and its target from the current file store
 * or an explicit folder item. A failure is written back to the repository as an operation type
 * plus an error code, with -1 when a request is rejected locally before any call. A success either
 * sets the shared state to DONE or records the returned task id. Every subscription joins one
 * CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import app.cache.provider.FidataFileApi.ErrorParser as ApiError
import app.preferences.FileOperationRepository
import app.preferences.FileOperationRepository.FileOperationSide
import app.preferences.CurrentFileStore
import app.core.SchedulerProvider
import app.result.Result

import java.io.File

import jp.wellavio.fidata.data.api.response.CopyResponse
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

/**
 * currentFileServerForLeftRepository supplies the host, storage name and path used as the default
 * destination for paste, copy, move and folder creation.
 */
class LeftPaneViewModel2(private val fileOperationRepository: FileOperationRepository,
    currentFileServerForLeftRepository: CurrentFileStore,
    private val schedulerProvider: SchedulerProvider) : ViewModel(), LeftPaneActions {
    private val currentFileServer = currentFileServerForLeftRepository
    /**
     * This pane's side; pasteAvailable compares the clipboard's side against it.
     */
    private val location = FileOperationSide.LEFT
    /**
     * Owns every subscription made here, including the lazy ones, so onCleared can stop them all
     * at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest CopyResponse from a successful move, copy, paste or delete.
     */
    private val resultLiveData = MutableLiveData<Result<CopyResponse>>()
    /**
     * Lazy, so the status stream is subscribed only on the first read. Values are delivered on the
     * main thread because LiveData.value may only be set there.
     */
    override val state: LiveData<FileOperationState2> by lazy {
        val liveData = MutableLiveData<FileOperationState2>()
        val disposable = fileOperationRepository.getOperationStatus()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { state ->
                liveData.value = state
            }
        disposable.addTo(disposables)
        liveData
    }

    // True while items selected on the other pane are waiting to be pasted here
    override val pasteAvailable: LiveData<Boolean> by lazy {
        val liveData = MutableLiveData<Boolean>()
        val observable = fileOperationRepository.getSelectedItems()
            .subscribeOn(schedulerProvider.io())
        // clip pairs the selected items with the side they were picked on. Two items picked on the
        // right give true; items picked on the left, or an empty list, give false.
        val disposable = observable.map { clip -> clip.second != location && clip.first
            .size > 0 }
            .observeOn(schedulerProvider.mainThread())
            .subscribe { liveData.value = it }
        disposable.addTo(disposables)
        liveData
    }

    /**
     * Fire-and-forget write of the failed operation's type and code; callers pass -1 when
     * validation fails before any request is sent.
     */
    private fun recordOperationError(type: FileOperationState2.OperationType, code: Int) {
        val disposable = fileOperationRepository.setErrorInfo(type, code)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
        disposable.addTo(disposables)
    }

    /**
     * Pushes a new shared state without observing the outcome; markDone, finish and onDoneAction
     * all end here with DONE.
     */
    private fun updateState(state: FileOperationState2) {
        val disposable = fileOperationRepository.state(state)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
        disposable.addTo(disposables)
    }

    private fun markDone() {
        updateState(FileOperationState2.DONE)
    }

    private fun reportMakeDirError(it: Throwable) {
        recordOperationError(FileOperationState2.OperationType.MKDIR, ApiError.parseErrorCode(it))
    }

    /**
     * Always moves, never copies. An empty list returns at once without recording any error.
     */
    override fun pasteFiles(srcFiles: List<FileItemContracts.ContentItem>, dest: FileItemContracts.ContentItem?) {
        val contentItems = srcFiles.filterIsInstance<FileItemContracts.ContentItem>()
        val first = contentItems.firstOrNull() ?: return
        val srcHost = first.host
        val srcStorageName = first.storageName
        val srcLocation = first.location
        val srcPath = first.path
        // Item ids travel as one string, so ids a and b become "a/b". Host, storage, location and
        // path come only from the first item, so the other items are sent as if they lived in its
        // folder.
        val srcItemIds = contentItems.joinToString("/") { it.itemId }
        var destHost = currentFileServer.hostName
        var destStorageName = currentFileServer.storageName
        var destPath: String? = currentFileServer.path
        if (dest != null) {
            destHost = dest.host
            destStorageName = dest.storageName
            // Dropping onto a folder item targets inside it: path /music with itemId jazz gives
            // /music/jazz.
            destPath = File(dest.path).resolve(dest.itemId).path
        }
        // Any null or empty field records a MOVE error with code -1 and sends no request.
        if (srcHost.isNullOrEmpty() || srcStorageName.isNullOrEmpty() || srcLocation.isNullOrEmpty() || srcPath.isNullOrEmpty() || srcItemIds.isNullOrEmpty() ||
            destHost.isNullOrEmpty() || destStorageName.isNullOrEmpty() || destPath.isNullOrEmpty()) {
            recordOperationError(FileOperationState2.OperationType.MOVE, -1)
            return
        }
        val single = fileOperationRepository.moveFile(srcLocation, srcHost, srcStorageName, srcPath, srcItemIds, destHost, destStorageName, destPath)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
        single.subscribeBy({
            recordOperationError(FileOperationState2.OperationType.MOVE, ApiError.parseErrorCode(it))
        }) { response ->
            resultLiveData.value = Result.success(response)
            // The source location is stored with the task id here, whereas paste and delete store
            // null.
            val disposable = fileOperationRepository.setLocationAndTask(response.taskId, srcLocation)
                .subscribeOn(schedulerProvider.io())
                .subscribe()
            disposable.addTo(disposables)
        }.addTo(disposables)
    }

    override fun prepareDeleteAction() {
        updateState(FileOperationState2.PREPARE_DELETE)
    }

    /**
     * Answers synchronously from the repository instead of waiting on the pasteAvailable stream.
     */
    override fun hasClipboard() = fileOperationRepository.isWaitingPasteToLeft()


    override fun createFolder(folderName: String) {
        val destHost = currentFileServer.hostName
        val destStorageName = currentFileServer.storageName
        val destPath = currentFileServer.path
        // An empty folder name is rejected too, recording MKDIR with -1.
        if (destHost.isNullOrEmpty() || destStorageName.isNullOrEmpty() || destPath.isNullOrEmpty() || folderName.isEmpty()) {
            recordOperationError(FileOperationState2.OperationType.MKDIR, -1)
            return
        }
        // Success moves the shared state to DONE; failure records MKDIR with the parsed server
        // code.
        val disposable = fileOperationRepository.createFolder(destHost, destStorageName, destPath, folderName)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ markDone() }) { reportMakeDirError(it) }
        disposable.addTo(disposables)
    }


    /**
     * Selections made here are always filed under LEFT, so this pane's own pasteAvailable stays
     * false for them.
     */
    override fun setSelection(items: List<FileItemContracts.ContentItem>) {
        val disposable = fileOperationRepository.setSelectedItems(items, FileOperationSide.LEFT)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
        disposable.addTo(disposables)
    }

    override fun finish() {
        updateState(FileOperationState2.DONE)
    }

    override fun clearSelection() {
        // No handler observes the result, so a failure here is not recorded as an operation error.
        val disposable = fileOperationRepository.pasteIntoPane(FileOperationSide.LEFT)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
        disposable.addTo(disposables)
    }


    override fun pasteClipboard() {
        val destHost = currentFileServer.hostName
        val destStorageName = currentFileServer.storageName
        val destPath = currentFileServer.path
        // Unlike the other operations, an incomplete destination makes this return silently
        // without recording an error.
        if (!destHost.isNullOrEmpty() && !destStorageName.isNullOrEmpty() && !destPath.isNullOrEmpty()) {
            val single = fileOperationRepository.pasteFile(destHost, destStorageName, destPath)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            single.subscribeBy({
                // The error is reported under the pending operation's type: MOVE stays MOVE, and
                // any other type is reported as COPY.
                val pendingType = fileOperationRepository.currentOperationStatus().operationType
                val type = if (pendingType == FileOperationState2.OperationType.MOVE) FileOperationState2.OperationType.MOVE
                else FileOperationState2.OperationType.COPY
                recordOperationError(type, ApiError.parseErrorCode(it))
            }) { response ->
                resultLiveData.value = Result.success(response)
                // No source location is stored for a clipboard paste.
                val disposable = fileOperationRepository.setLocationAndTask(response.taskId, null)
                    .subscribeOn(schedulerProvider.io())
                    .subscribe()
                disposable.addTo(disposables)
            }.addTo(disposables)
        }
    }

    override fun prepareRename() {
        updateState(FileOperationState2.PREPARE_RENAME)
    }

    override fun onDoneAction() {
        finish()
    }

    /**
     * The operation is chosen by where the items go, not by the caller, and source and destination
     * are checked exactly as in pasteFiles.
     */
    override fun copyFiles(srcFiles: List<FileItemContracts.ContentItem>) {
        val contentItems = srcFiles.filterIsInstance<FileItemContracts.ContentItem>()
        val first = contentItems.firstOrNull() ?: return
        val srcHost = first.host
        val srcStorageName = first.storageName
        val srcLocation = first.location
        val srcPath = first.path
        val srcItemIds = contentItems.joinToString("/") { it.itemId }
        val destHost = currentFileServer.hostName
        val destStorageName = currentFileServer.storageName
        val destPath = currentFileServer.path
        if (srcHost.isNullOrEmpty() || srcStorageName.isNullOrEmpty() || srcLocation.isNullOrEmpty() || srcPath.isNullOrEmpty() || srcItemIds.isNullOrEmpty() ||
            destHost.isNullOrEmpty() || destStorageName.isNullOrEmpty() || destPath.isNullOrEmpty()
        ) {
            recordOperationError(FileOperationState2.OperationType.COPY, -1)
            return
        }
        val single: Single<CopyResponse>
        val error: (Throwable) -> Unit
        val success: (CopyResponse) -> Unit
        // If source and destination are both host h1 and storage s1, moveFile is used with MOVE
        // errors. A different host or storage uses copyFile with COPY errors.
        if (srcHost == destHost && srcStorageName == destStorageName) {
            single = fileOperationRepository.moveFile(srcLocation, srcHost, srcStorageName, srcPath, srcItemIds, destHost, destStorageName, destPath)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            error = { recordOperationError(FileOperationState2.OperationType.MOVE, ApiError.parseErrorCode(it)) }
            success = { response: CopyResponse ->
                resultLiveData.value = Result.success(response)
                val disposable = fileOperationRepository.setLocationAndTask(response.taskId, srcLocation)
                    .subscribeOn(schedulerProvider.io())
                    .subscribe()
                disposable.addTo(disposables)
            }
        } else {
            single = fileOperationRepository.copyFile(srcLocation, srcHost, srcStorageName, srcPath, srcItemIds, destHost, destStorageName, destPath)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
            error = { recordOperationError(FileOperationState2.OperationType.COPY, ApiError.parseErrorCode(it)) }
            success = { response: CopyResponse ->
                resultLiveData.value = Result.success(response)
                val disposable = fileOperationRepository.setLocationAndTask(response.taskId, srcLocation).subscribeOn(schedulerProvider.io())
                    .subscribe()
                disposable.addTo(disposables)
            }
        }
        // Both branches share this one subscription, and their success handlers do the same work.
        single.subscribeBy(error, success).addTo(disposables)
    }

    override fun deleteFiles() {
        // No items are passed, so what gets deleted is decided inside the repository.
        val single = fileOperationRepository.deleteFile()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
        single.subscribeBy({
            recordOperationError(FileOperationState2.OperationType.DELETE, ApiError.parseErrorCode(it))
        }) { response ->
            resultLiveData.value = Result.success(response)
            // Stores the task id with a null location, as pasteClipboard does.
            val disposable = fileOperationRepository.setLocationAndTask(response.taskId, null)
                .subscribeOn(schedulerProvider.io())
                .subscribe()
            disposable.addTo(disposables)
        }.addTo(disposables)
    }

    override fun renameFile(newFileName: String) {
        // Only the new name is passed; which file is renamed is left to the repository.
        val completable: Completable = fileOperationRepository.renameFile(newFileName)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
        completable.subscribeBy({
            recordOperationError(FileOperationState2.OperationType.RENAME, ApiError.parseErrorCode(it))
        }) {
            // Success sets the shared state to DONE; a rename has no task id to record.
            updateState(FileOperationState2.DONE)
        }.addTo(disposables)
    }

    override fun onCleared() {
        // Cancels pending requests and the lazy state and paste streams, so no callback updates
        // LiveData after the ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }
}
