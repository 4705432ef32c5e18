/*
 * Runs file operations for the right pane. It reads the pane's current host, storage and path from
 * one repository and sends copy, move, paste, delete, rename and folder requests through another,
 * doing the work on the io scheduler and handling results on the main thread. No method returns an
 * outcome: failures are written back to the repository as an operation type plus an error code,
 * and successful task requests record their task id. Every subscription is collected in one
 * CompositeDisposable that is cleared in onCleared, and the two LiveData streams subscribe only
 * when they are first read.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.cache.provider.FidataFileApi
import app.core.SchedulerProvider
import app.preferences.CurrentFileRepository
import app.preferences.FileOperationRepository
import app.result.Result
import jp.wellavio.fidata.data.api.response.CopyResponse
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts as FileOperationContracts
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2
import java.io.File

/**
 * currentServerForRightRepository supplies the default destination (host, storage, path) for copy,
 * paste, folder creation and startRename, and its values are read fresh on each call.
 */
class RightPaneFileOperationViewModel(
    private val fileOperationRepository: FileOperationRepository,
    private val currentServerForRightRepository: CurrentFileRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), RightPaneController {
    /**
     * Holds every subscription made here, including the ones started inside success handlers, so
     * clearing it in onCleared stops them all.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Built on first read only; after that, each status the repository emits is assigned on the
     * main thread, so observers see the latest operation state.
     */
    override val statusLiveData: LiveData<FileOperationState2> by lazy {
        val liveData = MutableLiveData<FileOperationState2>()
        fileOperationRepository.getOperationStatus()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                liveData.value = it
            }
            .addTo(disposables)
        return@lazy liveData
    }

    /**
     * True when the current selection is non-empty and belongs to a side other than RIGHT; a RIGHT
     * selection or an empty list gives false.
     */
    override val busyLiveData: LiveData<Boolean> by lazy {
        val liveData = MutableLiveData<Boolean>()

        // side is declared below, but it is only read when this lazy block first runs, which is
        // after construction has assigned it.
        fileOperationRepository.getSelectedItems()
            .subscribeOn(schedulerProvider.io())
            .map { deviceInfo ->
                deviceInfo.second != side && deviceInfo.first.isNotEmpty()
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                liveData.value = it
            }
            .addTo(disposables)
        return@lazy liveData
    }

    /**
     * Keeps the response of the latest successful copy, move, paste or delete request; it is
     * private, so only this class writes it.
     */
    private val createResult = MutableLiveData<Result<CopyResponse>>()
    /**
     * Fixed pane identity read by busyLiveData and reloadDirectory.
     */
    private val side = FileOperationRepository.FileOperationSide.RIGHT

    override fun canPaste(): Boolean {
        return fileOperationRepository.isWaitingPasteToRight()
    }

    /**
     * The first item alone supplies the source host, storage, location and path, so every item is
     * sent with the first item's folder; only their item ids differ, joined with "/" (ids a and b
     * become "a/b"). An empty list does nothing, not even an error.
     */
    override fun copyItems(srcFiles: List<FileOperationContracts.ContentItem>) {
        val fileOperationItems = srcFiles.filterIsInstance<FileOperationContracts.ContentItem>()
        fileOperationItems.firstOrNull()?.let {
            val srcHostName = it.host
            val srcStorageName = it.storageName
            val srcFilePath = it.location
            val srcFileName = it.path
            val srcItems = fileOperationItems.map { item -> item.itemId }.joinToString("/")
            val dstHostName = currentServerForRightRepository.hostName
            val dstStorageName = currentServerForRightRepository.storageName
            val dstFileName = currentServerForRightRepository.filePath

            // Any blank source or destination field stops the call before a request is sent and
            // reports COPY with code -1, even when the request would have become a move.
            if (srcHostName.isNullOrEmpty()
                || srcStorageName.isNullOrEmpty()
                || srcFilePath.isNullOrEmpty()
                || srcFileName.isNullOrEmpty()
                || srcItems.isNullOrEmpty()
                || dstHostName.isNullOrEmpty()
                || dstStorageName.isNullOrEmpty()
                || dstFileName.isNullOrEmpty()
            ) {
                dispatchOperationError(FileOperationState2.OperationType.COPY, -1)
                return
            }

            // 同じサーバーに対してコピーするときは移動に置き換え
            val isMove = srcHostName == dstHostName && srcStorageName == dstStorageName
            (if (isMove) {
                // With the same host and storage on both sides, for example h1/s1 to h1/s1,
                // moveFile is sent; a different host or storage sends copyFile. Both take the same
                // argument order, starting with the source location.
                fileOperationRepository.moveFile(
                    srcFilePath,
                    srcHostName,
                    srcStorageName,
                    srcFileName,
                    srcItems,
                    dstHostName,
                    dstStorageName,
                    dstFileName
                )
            } else {
                // isMove also picks MOVE or COPY as the type reported with the parsed error code;
                // on success the task id is saved together with srcFilePath through
                // setLocationAndTask.
                fileOperationRepository.copyFile(
                    srcFilePath,
                    srcHostName,
                    srcStorageName,
                    srcFileName,
                    srcItems,
                    dstHostName,
                    dstStorageName,
                    dstFileName
                )
            }).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeBy(
                    onError = {
                        dispatchOperationError(
                            if (isMove) FileOperationState2.OperationType.MOVE else FileOperationState2.OperationType.COPY,
                            FidataFileApi.parseErrorCode(it)
                        )
                    },
                    onSuccess = {
                        // コピー命令を出す
                        createResult.value = Result.success(it)
                        fileOperationRepository.setLocationAndTask(it.taskId, srcFilePath)
                            .subscribeOn(schedulerProvider.io())
                            .subscribe().addTo(disposables)
                    }
                ).addTo(disposables)
        }
    }

    /**
     * Always sends a move, even across hosts. The destination defaults to the right pane's current
     * folder, and a non-null target replaces it with the target's host, its storage, and its own
     * path joined with its item id. On success the task id is saved with srcFilePath.
     */
    override fun pasteItems(srcFiles: List<FileOperationContracts.ContentItem>, target: FileOperationContracts.ContentItem?) {
        val fileOperationItems = srcFiles.filterIsInstance<FileOperationContracts.ContentItem>()
        fileOperationItems.firstOrNull()?.let {
            val srcHostName = it.host
            val srcStorageName = it.storageName
            val srcFilePath = it.location
            val srcFileName = it.path
            val srcItems = fileOperationItems.map { item -> item.itemId }.joinToString("/")

            var dstHostName = currentServerForRightRepository.hostName
            var dstStorageName = currentServerForRightRepository.storageName
            var dstFileName = currentServerForRightRepository.filePath
            if (target != null){
                dstHostName = target.host
                dstStorageName = target.storageName
                // For example, path "/music" and itemId "live" give "/music/live"; File.resolve
                // returns an absolute itemId unchanged, replacing the path.
                dstFileName = File(target.path).resolve(target.itemId).path
            }
            if (srcHostName.isNullOrEmpty()
                || srcStorageName.isNullOrEmpty()
                || srcFilePath.isNullOrEmpty()
                || srcFileName.isNullOrEmpty()
                || srcItems.isNullOrEmpty()
                || dstHostName.isNullOrEmpty()
                || dstStorageName.isNullOrEmpty()
                || dstFileName.isNullOrEmpty()
            ) {
                // Validation failures here are reported as MOVE, matching the only request this
                // method sends.
                dispatchOperationError(FileOperationState2.OperationType.MOVE, -1)
                return
            }

            // 移動先で実行する
            fileOperationRepository.moveFile(
                srcFilePath,
                srcHostName,
                srcStorageName,
                srcFileName,
                srcItems,
                dstHostName,
                dstStorageName,
                dstFileName
            ).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeBy(
                    onError = { error ->
                        dispatchOperationError(FileOperationState2.OperationType.MOVE, FidataFileApi.parseErrorCode(error))
                    },
                    onSuccess = { task ->
                        // コピー命令を出す
                        createResult.value = Result.success(task)
                        fileOperationRepository.setLocationAndTask(task.taskId, srcFilePath)
                            .subscribeOn(schedulerProvider.io())
                            .subscribe().addTo(disposables)
                    }
                ).addTo(disposables)
        }
    }

    /**
     * Contacts no server; it only writes the PREPARE_DELETE state to the repository.
     */
    override fun cancelOperation() {
        dispatchOperationState(FileOperationState2.PREPARE_DELETE)
    }

    /**
     * Delegates to undoLastAction, so both end in the DONE state.
     */
    override fun release() {
        undoLastAction()
    }

    override fun undoLastAction() {
        dispatchOperationState(FileOperationState2.DONE)
    }

    /**
     * Creates folderName inside the right pane's current folder. A blank name or a missing
     * location reports MKDIR with -1 before any request is sent. Success sets DONE directly and
     * records no task.
     */
    override fun createFolder(folderName: String) {
        val hostName = currentServerForRightRepository.hostName
        val storageName = currentServerForRightRepository.storageName
        val filePath = currentServerForRightRepository.filePath
        if (hostName.isNullOrEmpty() || storageName.isNullOrEmpty() || filePath.isNullOrEmpty() || folderName.isEmpty()) {
            dispatchOperationError(FileOperationState2.OperationType.MKDIR, -1)
            return
        }

        fileOperationRepository.createFolder(hostName, storageName, filePath, folderName)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
                dispatchOperationState(FileOperationState2.DONE)
            }, {
                dispatchOperationError(
                    FileOperationState2.OperationType.MKDIR,
                    FidataFileApi.parseErrorCode(it)
                )
            })
            .addTo(disposables)
    }

    /**
     * Runs no local checks and passes only the new name, so the repository decides which item is
     * renamed. The stream completes without a value; completion sets DONE, and failure reports
     * RENAME with the parsed code.
     */
    override fun renameTo(newName: String) {
        fileOperationRepository.renameFile(newName)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    dispatchOperationError(FileOperationState2.OperationType.RENAME, FidataFileApi.parseErrorCode(it))
                },
                onComplete = {
                    dispatchOperationState(FileOperationState2.DONE)
                }
            )
            .addTo(disposables)
    }

    /**
     * Takes no items; the repository's deleteFile decides what is removed. Success saves the task
     * id with a null location, and failure reports DELETE.
     */
    override fun cutSelection() {
        fileOperationRepository.deleteFile()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = { error ->
                    dispatchOperationError(FileOperationState2.OperationType.DELETE, FidataFileApi.parseErrorCode(error))
                },
                onSuccess = { task ->
                    createResult.value = Result.success(task)
                    fileOperationRepository.setLocationAndTask(task.taskId, null)
                        .subscribeOn(schedulerProvider.io())
                        .subscribe().addTo(disposables)
                }
            ).addTo(disposables)
    }

    /**
     * Only records the items as a selection owned by RIGHT and removes nothing. Because
     * busyLiveData ignores selections from its own side, this pane's busyLiveData maps this
     * selection to false.
     */
    override fun deleteItems(items: List<FileOperationContracts.ContentItem>) {
        fileOperationRepository.setSelectedItems(items, FileOperationRepository.FileOperationSide.RIGHT)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Sends pasteFile into the right pane's current folder. A missing location returns silently,
     * without dispatching an error the way the other methods do.
     */
    override fun startRename() {
        val hostName = currentServerForRightRepository.hostName
        val storageName = currentServerForRightRepository.storageName
        val filePath = currentServerForRightRepository.filePath
        if (hostName.isNullOrEmpty() || storageName.isNullOrEmpty() || filePath.isNullOrEmpty()) {
            return
        }

        // The error type is MOVE only when the repository's current operation type is MOVE; every
        // other type, including RENAME or DELETE, is reported as COPY. Success saves the task id
        // with a null location.
        fileOperationRepository.pasteFile(hostName, storageName, filePath)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    val op = if (fileOperationRepository.currentOperationStatus().operationType == FileOperationState2.OperationType.MOVE) FileOperationState2.OperationType.MOVE else FileOperationState2.OperationType.COPY

                    dispatchOperationError(op, FidataFileApi.parseErrorCode(it))
                },
                onSuccess = { task ->
                    // コピー命令を出す
                    createResult.value = Result.success(task)
                    fileOperationRepository.setLocationAndTask(task.taskId, null)
                        .subscribeOn(schedulerProvider.io())
                        .subscribe().addTo(disposables)
                }
            ).addTo(disposables)
    }

    /**
     * Only writes the PREPARE_RENAME state; no items are selected here.
     */
    override fun selectAll() {
        dispatchOperationState(FileOperationState2.PREPARE_RENAME)
    }

    /**
     * Asks the repository to run pasteIntoPane for RIGHT. It has no main-thread step because no
     * result is handled.
     */
    override fun reloadDirectory() {
        fileOperationRepository.pasteIntoPane(side).subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Every failure in this class passes through here and reaches the UI only as error info
     * written to the repository. In this class, -1 is passed only when local checks fail; other
     * codes come from FidataFileApi.parseErrorCode.
     */
    private fun dispatchOperationError(operation: FileOperationState2.OperationType, errorCode: Int) {
        fileOperationRepository.setErrorInfo(operation, errorCode)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Writes the state on io with no observeOn, because nothing runs after the write.
     */
    private fun dispatchOperationState(state: FileOperationState2) {
        fileOperationRepository.state(state)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * clear() disposes every tracked subscription but leaves the composite usable, before the base
     * class cleanup runs.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

}
