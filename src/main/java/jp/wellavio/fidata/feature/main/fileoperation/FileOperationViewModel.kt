/*
 * Translates the file-operation repository's streams into UI LiveData and runs three longer jobs:
 * server task polling, USB transfer progress polling, and sequential tag fetching and editing over
 * the selected items. The init block combines selection, operation status, pane writability,
 * paste-waiting flags, task id and server location, and pushes the results into the
 * MutableLiveData fields. Tag work is a chain of recursive calls: startOperation → processItem →
 * uploadItemMetadata reaches PREPARE_EDIT_TAG, and restoreState → applyArtwork → finishEditing
 * reaches DONE. Once observeTheme has created statusData, a DONE status clears the selection and
 * the temporary artwork files. Every subscription goes into one CompositeDisposable, which
 * onCleared clears before quitting the two handler threads.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.MediaStore

import android.media.ExifInterface
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import app.cache.provider.FidataFileApi.ErrorParser
import jp.wellavio.fidata.data.api.response.FidataFileApiMetadata
import jp.wellavio.fidata.data.api.response.FidataFileProcessStatusDetail
import app.cache.provider.FidataFileApi.ErrorParser.TrackField
import app.preferences.CurrentFileRepository
import app.preferences.CurrentFileStore
import app.preferences.FileOperationRepository
import jp.wellavio.fidata.feature.fileoperation.FileOperationManager
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts.ContentItem
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationState2 as FileOperationStatus
import timber.log.Timber

/**
 * Implements FileOperationViewModel2; each observe* method exposes one private MutableLiveData,
 * and the other overrides write status values or start tag jobs through the repository.
 */
class FileOperationViewModel(
    private val schedulerProvider: SchedulerProvider,
    private val fileOperationRepository: FileOperationRepository,
    private val fileOperation: FileOperationManager,
    private val app: Application,
    private val rightPaneFileInfoRepository: CurrentFileRepository,
    private val leftPaneFileInfoRepository: CurrentFileStore
) :
    AndroidViewModel(app), FileOperationViewModel2 {

    /**
     * Set by clearSelection while the status is EDITING_TAG, checked at the start of each
     * applyArtwork step, and reset by restoreState before a new edit.
     */
    private var cancelRequested: Boolean = false

    private val disposables = CompositeDisposable()

    /**
     * Thread for pollStatusTask; the lazy handler starts it on first use, so it only runs once
     * polling has been requested.
     */
    private val fileOpThread = HandlerThread("monitor_fileoperation")
    private val fileOpHandler by lazy {
        fileOpThread.start()
        Handler(fileOpThread.looper)
    }

    /**
     * Thread for usbPollTask, started lazily by usbHandler in the same way as fileOpThread.
     */
    private val usbThread = HandlerThread("monitor_usb_transfer")

    private val usbHandler by lazy {
        usbThread.start()
        Handler(usbThread.looper)
    }

    /**
     * Published through observeDownloadEnabled; true exactly when the operation status is IDLE.
     */
    private val idleMutable = MutableLiveData<Boolean>()
    override fun observeDownloadEnabled(): LiveData<Boolean> = idleMutable

    /**
     * Published through observeBusy; holds leftCanPaste || rightCanPaste, recomputed whenever
     * either pane stream emits.
     */
    private val canPasteMutable = MutableLiveData<Boolean>()
    override fun observeBusy(): LiveData<Boolean> = canPasteMutable
    /**
     * Latest result of each pane's paste stream, kept so that one side's update can be OR-ed with
     * the other side's last value.
     */
    private var leftCanPaste = false
    private var rightCanPaste = false

    /**
     * True while the status is PREPARE_MOVE or PREPARE_COPY.
     */
    private val preparingPasteMutable = MutableLiveData<Boolean>()
    override fun observeCopyEnabled(): LiveData<Boolean> = preparingPasteMutable

    private val deleteEnabledMutable = MutableLiveData<Boolean>()
    override fun observeDeleteEnabled(): LiveData<Boolean> = deleteEnabledMutable

    private val canStartMutable = MutableLiveData<Boolean>()
    override fun observeEmpty(): LiveData<Boolean> = canStartMutable

    private val makeFolderEnabledMutable = MutableLiveData<Boolean>()
    override fun observeMoveEnabled(): LiveData<Boolean> = makeFolderEnabledMutable

    private val tagEditEnabledMutable = MutableLiveData<Boolean>()
    override fun observeDialogVisible(): LiveData<Boolean> = tagEditEnabledMutable

    private val renameEnabledMutable = MutableLiveData<Boolean>()
    override fun observeSelectAllEnabled(): LiveData<Boolean> = renameEnabledMutable

    /**
     * copyFlagMutable follows this class's writes to the waiting-paste-to-left flag, and
     * moveFlagMutable follows its writes to the waiting-paste-to-right flag.
     */
    private val copyFlagMutable = MutableLiveData<Boolean>()
    private val moveFlagMutable = MutableLiveData<Boolean>()
    override fun observeRenameEnabled(): LiveData<Boolean> = copyFlagMutable
    override fun observeUploadEnabled(): LiveData<Boolean> = moveFlagMutable

    /**
     * Metadata and optional local artwork URI per selected item; non-empty only in
     * PREPARE_EDIT_TAG once every selected item has metadata.
     */
    private val uploadResultsMutable = MutableLiveData<List<Pair<FidataFileApiMetadata, Uri?>>>()
    override fun observeSelectedFiles(): LiveData<List<Pair<FidataFileApiMetadata, Uri?>>> = uploadResultsMutable

    /**
     * USB transfer progress from fileOperation.getProgress(), posted once a second while polling
     * and reset to None when the transfer finishes.
     */
    private val progressMutable = MutableLiveData<Option<Pair<Int, Int>>>()
    override fun observeDeleteProgress(): LiveData<Option<Pair<Int, Int>>> = progressMutable

    init {
        // Repacks the selection pair and the status as (items, status, side) so each emission can
        // work out the button states for the pane the selection came from.
        Observables.combineLatest(
            fileOperationRepository.getSelectedItems(),
            fileOperationRepository.getOperationStatus()
        ) { selectedItems, status ->
            Triple(selectedItems.first, status, selectedItems.second)
        }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { (items, status, side) ->
                val leftWritable = leftPaneFileInfoRepository.isStorageWritable
                val rightWritable = rightPaneFileInfoRepository.isStorageWritable
                // Only the selection's own pane counts; any side other than LEFT or RIGHT is
                // treated as not writable.
                val writable = when (side) {
                    FileOperationRepository.FileOperationSide.LEFT -> leftWritable
                    FileOperationRepository.FileOperationSide.RIGHT -> rightWritable
                    else -> false
                }
                // Needs exactly one item: with two selected items this is false even when idle and
                // writable.
                renameEnabledMutable.value =
                    status == FileOperationStatus.IDLE && items.size == 1 && writable
                idleMutable.value = status == FileOperationStatus.IDLE
                deleteEnabledMutable.value = status == FileOperationStatus.IDLE && writable
                preparingPasteMutable.value =
                    status == FileOperationStatus.PREPARE_MOVE || status == FileOperationStatus.PREPARE_COPY
                // True both before any operation (NONE) and when idle.
                canStartMutable.value =
                    status == FileOperationStatus.NONE || status == FileOperationStatus.IDLE
                makeFolderEnabledMutable.value = status == FileOperationStatus.IDLE && writable
                // In every status other than the two prepare states, both waiting flags are reset
                // on each emission, and the LiveData flags turn false only after the repository
                // write completes.
                if (status != FileOperationStatus.PREPARE_COPY && status != FileOperationStatus.PREPARE_MOVE) {
                    fileOperationRepository.setWaitingPasteToLeft(false)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe {
                            copyFlagMutable.value = false
                        }
                        .addTo(disposables)
                    fileOperationRepository.setWaitingPasteToRight(false)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.mainThread())
                        .subscribe {
                            moveFlagMutable.value = false
                        }
                        .addTo(disposables)
                } else {
                    // the pane opposite to the source waits for the paste
                    when (side) {
                        // Only the opposite side's flag is set here; the other waiting flag keeps
                        // its previous value.
                        FileOperationRepository.FileOperationSide.LEFT ->
                            fileOperationRepository.setWaitingPasteToRight(true)
                                .subscribeOn(schedulerProvider.io())
                                .observeOn(schedulerProvider.mainThread())
                                .subscribe {
                                    moveFlagMutable.value = true
                                }
                                .addTo(disposables)
                        FileOperationRepository.FileOperationSide.RIGHT ->
                            fileOperationRepository.setWaitingPasteToLeft(true)
                                .subscribeOn(schedulerProvider.io())
                                .observeOn(schedulerProvider.mainThread())
                                .subscribe {
                                    copyFlagMutable.value = true
                                }
                                .addTo(disposables)
                        else -> {
                        }
                    }
                }
            }
            .addTo(disposables)

        // This and the right-pane stream both feed canPaste, which is true when either side can
        // paste. Pasting needs a waiting pane, item type FILE_DIR and a writable pane.
        Observables.combineLatest(
            fileOperationRepository.getWaitingPasteToLeft(),
            fileOperationRepository.getLeftPaneDirection(),
            leftPaneFileInfoRepository.getStorageWritableObservable()
        ) { waitingCopy, type, isWritable ->
            waitingCopy && type == FileOperationRepository.ListingKind.FILE_DIR && isWritable
        }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                // Store this side's value first so the OR below uses it together with the right
                // side's last value.
                leftCanPaste = it
                canPasteMutable.value = leftCanPaste || rightCanPaste
            }
            .addTo(disposables)

        Observables.combineLatest(
            fileOperationRepository.getWaitingPasteToRight(),
            fileOperationRepository.getRightPaneDirection(),
            rightPaneFileInfoRepository.observeStorageWritable()
        ) { waitingCopy, type, isWritable ->
            waitingCopy && type == FileOperationRepository.ListingKind.FILE_DIR && isWritable
        }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                // Same as the left stream, but fed by the right pane's writability observable.
                rightCanPaste = it
                canPasteMutable.value = leftCanPaste || rightCanPaste
            }
            .addTo(disposables)

        // Polling needs both values: if either Option is None or holds an empty string, the result
        // is false and polling stops. For example, a task id with an empty location stops it.
        Observables.combineLatest(
            fileOperationRepository.getTaskId(),
            fileOperationRepository.getServerLocation()
        ) { optTaskId, optLocation ->
            !optTaskId.valueOrNull().isNullOrEmpty() && !optLocation.valueOrNull().isNullOrEmpty()
        }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                if (it) {
                    // Each true emission posts pollStatusTask again; stopPollingStatus removes
                    // every pending copy.
                    startPollingStatus()
                } else {
                    stopPollingStatus()
                }
            }
            .addTo(disposables)

        // Feeds the tag editor: with 3 selected items and only 2 metadata entries the list is
        // empty, and with 3 and 3 it holds 3 pairs.
        Observables.combineLatest(
            fileOperationRepository.getSelectedItems(),
            fileOperationRepository.getOperationStatus(),
            fileOperationRepository.getMetadatas()
        ) { selectedItemInfo, status, metadatas ->
            if (status == FileOperationStatus.PREPARE_EDIT_TAG &&
                selectedItemInfo.first.size != 0 &&
                selectedItemInfo.first.size == metadatas.size
            ) {
                // Copies each metadata entry into a new Pair of its first and second values.
                metadatas.map { Pair(it.first, it.second) }
            } else {
                emptyList()
            }
        }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                uploadResultsMutable.value = it
            }
            .addTo(disposables)

        // Tag editing is allowed only when idle, the source pane is writable, and every selected
        // item is a file with a listed extension.
        Observables.combineLatest(
            fileOperationRepository.getSelectedItems(),
            fileOperationRepository.getOperationStatus(),
            fileOperationRepository.getEditableFileExt()
        ) { selectedItems, status, exts ->
            var editable = false
            if (status == FileOperationStatus.IDLE) {
                val writable = when (selectedItems.second) {
                    FileOperationRepository.FileOperationSide.LEFT -> leftPaneFileInfoRepository.isStorageWritable
                    FileOperationRepository.FileOperationSide.RIGHT -> rightPaneFileInfoRepository.isStorageWritable
                    else -> false
                }
                if (writable) {
                    // items that are folders or whose extension is not in the supported list
                    val unsupported = selectedItems.first.filter { item ->
                        if (item.isDirectory) {
                            true
                        } else {
                            val name = item.itemId
                            // Takes the text after the last dot. "song.FLAC" gives "FLAC"; a name
                            // with no dot gives the whole name, because lastIndexOf returns -1; a
                            // trailing dot gives an empty string.
                            val ext = name.substring(name.lastIndexOf(".") + 1)
                            // Matching trims each listed extension and ignores case, so " flac"
                            // matches "FLAC"; no match leaves firstOrNull null and marks the item
                            // unsupported.
                            ext.isEmpty() ||
                                    exts.firstOrNull { it.trim().equals(ext, ignoreCase = true) }
                                        .isNullOrEmpty()
                        }
                    }
                    // An empty selection also leaves unsupported empty, so it counts as editable
                    // when idle and writable.
                    if (unsupported.isEmpty()) {
                        editable = true
                    }
                }
            }
            editable
        }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                tagEditEnabledMutable.value = it
            }
            .addTo(disposables)

        // Follows the USB transfer manager: started and not finished means processing, and
        // finished triggers cleanup.
        Observables.combineLatest(
            fileOperation.getOperationStarted(),
            fileOperation.getOperationFinished(),
            fileOperation.getOperationErrors()
        ) { isStarted, isFinished, errors ->
            val processing = isStarted && !isFinished
            // Errors are passed on only once the transfer has finished and is not processing; in
            // every other case the list is empty.
            Triple(processing, isFinished, if (processing || !isFinished) emptyList() else errors)
        }
            .observeOn(schedulerProvider.io())
            .subscribeOn(schedulerProvider.mainThread())
            .subscribe { (processing, finished, errors) ->
                if (processing) {
                    Timber.d("*** processing - USB Transfer")
                    // Moves the shared status to COPYING and starts the once-a-second progress
                    // poll.
                    fileOperationRepository.state(FileOperationStatus.COPYING)
                        .subscribeOn(schedulerProvider.io())
                        .subscribe()
                        .addTo(disposables)
                    startUsbPolling()
                }
                // On finish: stop the progress poll, clear the progress with postValue (this
                // callback runs on the io scheduler), then set DONE.
                if (finished) {
                    Timber.d("*** finished - USB Transfer")
                    stopUsbPolling()
                    progressMutable.postValue(Option.None)
                    // Transfer errors are only logged; DONE is set either way.
                    if (errors.size > 0) {
                        Timber.d("*** finished (with error) - USB Transfer")
                    }
                    fileOperationRepository.state(FileOperationStatus.DONE)
                        .subscribeOn(schedulerProvider.io())
                        .subscribe()
                        .addTo(disposables)
                }
            }
            .addTo(disposables)
    }

    /**
     * Created on first access. Until the repository stream delivers on the main thread its value
     * is null, so readers such as restoreState and startOperation see no items if observePathItems
     * has never been called.
     */
    private val selectedItemsData by lazy {
        MutableLiveData<Pair<List<ContentItem>, FileOperationRepository.FileOperationSide>>().also { liveData ->
            val b = fileOperationRepository.getSelectedItems()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    liveData.value = it
                }
            b.addTo(disposables)
        }
    }

    override fun observePathItems(): LiveData<Pair<List<ContentItem>, FileOperationRepository.FileOperationSide>> =
        selectedItemsData

    /**
     * Subscribes only when observeTheme first reads it, so the DONE and FETCHING_TAG side effects
     * below run only after that.
     */
    private val statusData by lazy {
        MutableLiveData<FileOperationStatus>().also { liveData ->
            val b = fileOperationRepository.getOperationStatus()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { s: FileOperationStatus ->
                    liveData.value = s
                    // DONE clears the selection in the repository and deletes the temporary
                    // artwork files.
                    if (s == FileOperationStatus.DONE) {
                        fileOperationRepository.clearSelection()
                            .subscribeOn(schedulerProvider.io())
                            .subscribe()
                            .addTo(disposables)
                        clearTempFiles()
                    }
                    // FETCHING_TAG sets the loading flag to true. Any later status sets it to
                    // false and then to null, so observers see both values once; after that it
                    // stays null until the next FETCHING_TAG.
                    if (s == FileOperationStatus.FETCHING_TAG) {
                        tagEditDoneMutable.value = true
                    }
                    else if (tagEditDoneMutable.value != null) {
                        tagEditDoneMutable.value = false
                        tagEditDoneMutable.value = null
                    }
                }
            b.addTo(disposables)
        }
    }

    override fun observeTheme(): LiveData<FileOperationStatus> =
        statusData

    /**
     * Mirrors the repository's stored task detail; pollStatusTask writes that detail through
     * setProcessStatus.
     */
    private val processStatusData by lazy {
        MutableLiveData<Option<FidataFileProcessStatusDetail>>().also { liveData ->
            val b = fileOperationRepository.getProcessStatus()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { liveData.value = it }
            b.addTo(disposables)
        }
    }

    override fun observeProcessStatus(): LiveData<Option<FidataFileProcessStatusDetail>> =
        processStatusData

    /**
     * Exposes the error info written by onOperationError. Each Some value also moves the status to
     * DONE, which ends the current job.
     */
    private val tagProgressData by lazy {
        MutableLiveData<Option<Pair<FileOperationStatus.OperationType, Int>>>().also { liveData ->
            val b = fileOperationRepository.getErrorInfo()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { progress ->
                    liveData.value = progress
                    if (progress is Option.Some) {
                        fileOperationRepository.state(FileOperationStatus.DONE)
                            .subscribeOn(schedulerProvider.io())
                            .subscribe()
                            .addTo(disposables)
                    }
                }
            b.addTo(disposables)
        }
    }

    override fun observeMoveResult(): LiveData<Option<Pair<FileOperationStatus.OperationType, Int>>> =
        tagProgressData

    /**
     * Progress is shown only while EDITING_TAG. In any other status a Some becomes the marker (-1,
     * -1), so (2, 5) outside editing is published as (-1, -1), and None stays None.
     */
    private val fileProgressData by lazy {
        MutableLiveData<Option<Pair<Int, Int>>>().also { liveData ->
            val b = Observables.combineLatest(
                fileOperationRepository.getOperationStatus(),
                fileOperationRepository.getMetadataSavingProgressStream()
            ) { status, result ->
                when (status) {
                    FileOperationStatus.EDITING_TAG -> result
                    else -> if (result is Option.Some) {
                        Option.of(Pair(-1, -1))
                    } else {
                        Option.None
                    }
                }
            }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { liveData.value = it }
            b.addTo(disposables)
        }
    }

    override fun observeFileProgress(): LiveData<Option<Pair<Int, Int>>> =
        fileProgressData

    /**
     * Runs on fileOpHandler. It fetches the task status and uses only the first detail entry, and
     * it schedules itself again until the task ends, fails or is stopped.
     */
    private val pollStatusTask = object : Runnable {
        override fun run() {
            fileOperationRepository.fetchTaskStatus()
                .subscribeOn(schedulerProvider.io())
                .map { it.details.firstOrNull() }
                .observeOn(schedulerProvider.mainThread())
                .subscribe(onStatus@{ s: FidataFileProcessStatusDetail? ->
                    when (s) {
                        // No detail entry means there is nothing to follow, so the job ends as
                        // DONE.
                        null -> finishEditing()
                        else -> {
                            val total = s.status.size
                            var enospc = false
                            var error = false
                            var done = 0
                            // "enospc" sets a flag without counting; "done", "error" and
                            // "cancelled" each count as done; other values count nothing. Entries
                            // done, error, running, done give total 4 and done 3, so the task is
                            // still running.
                            for (t in s.status) {
                                when (t.status) {
                                    "enospc" -> enospc = true
                                    "done" -> done++
                                    "error" -> {
                                        done++
                                        error = true
                                    }
                                    "cancelled" -> done++
                                }
                            }
                            // op is null when the action string has no matching operation type;
                            // the error branches below then fall through to finishing.
                            val op = FileOperationStatus.OperationType.findByAction(s.action)
                            var finished = false
                            // Out of space with a known operation reports error -1 and returns, so
                            // no detail is stored and no further poll is scheduled.
                            if (enospc) {
                                if (op != null) {
                                    onOperationError(op, -1)
                                    return@onStatus
                                }
                                finished = true
                            }
                            else if (total != done) {
                                // Still running: the status moves to the value mapped from the
                                // operation type, if there is one.
                                if (op != null) {
                                    val next = FileOperationStatus.fromOperationType(op)
                                    next?.let {
                                        fileOperationRepository.state(it)
                                            .subscribeOn(schedulerProvider.io())
                                            .subscribe()
                                            .addTo(disposables)
                                    }
                                }
                            }
                            else {
                                // All entries done but at least one failed: with a known operation
                                // this reports error -1 and stops polling, as in the out-of-space
                                // case.
                                if (error && op != null) {
                                    onOperationError(op, -1)
                                    return@onStatus
                                }
                                finished = true
                            }
                            // The detail is stored in every remaining case. When the task has
                            // finished, DONE follows 800 ms after the store completes, run from a
                            // Timer thread.
                            fileOperationRepository.setProcessStatus(s)
                                .subscribeOn(schedulerProvider.io())
                                .subscribe {
                                    if (finished) {
                                        Timer().schedule(
                                            object : TimerTask() {
                                                override fun run() {
                                                    finishEditing()
                                                }
                                            },
                                            800L /* ミリ秒 */
                                        )
                                    }
                                }
                                .addTo(disposables)
                            // The next poll is scheduled one second later without waiting for the
                            // store; `this` is the Runnable, because the lambdas do not rebind it.
                            if (!finished) {
                                fileOpHandler.postDelayed(this, 1000L)
                            }
                        }
                    }
                }, {
                    // A failed fetch ends the job the same way as an empty status.
                    Timber.d("*** getProcessStatus Error: ${it.localizedMessage}")
                    finishEditing()
                })
                .addTo(disposables)
        }
    }

    /**
     * Loading flag managed by statusData: true on FETCHING_TAG, then false and null on the next
     * status.
     */
    private val tagEditDoneMutable = MutableLiveData<Boolean?>()
    override fun observeLoading(): LiveData<Boolean?> = tagEditDoneMutable

    /**
     * Names of JPEG files written to app-private storage by processItem. Access is synchronized
     * because writers run in Rx callbacks and clearTempFiles can run on another thread.
     */
    private val tempFiles = mutableListOf<String>()

    /**
     * Runs on usbThread, so it uses postValue; it repeats every second until stopUsbPolling
     * removes it.
     */
    private val usbPollTask = object : Runnable {
        override fun run() {
            progressMutable.postValue(Option.of(fileOperation.getProgress()))
            usbHandler.postDelayed(this, 1000L)
        }
    }

    /**
     * Pending copies of the task are removed only by stopPollingStatus, which finishEditing and
     * clearSelection also call.
     */
    private fun startPollingStatus() {
        fileOpHandler.post(pollStatusTask)
    }

    private fun stopPollingStatus() {
        fileOpHandler.removeCallbacks(pollStatusTask)
    }

    private fun startUsbPolling() {
        usbHandler.post(usbPollTask)
    }

    private fun stopUsbPolling() {
        usbHandler.removeCallbacks(usbPollTask)
    }

    /**
     * Temp files are deleted first, then all subscriptions are disposed so no callback posts to
     * the handlers, and then both looper threads are quit.
     */
    override fun onCleared() {
        clearTempFiles()
        disposables.clear()
        fileOpThread.quit()
        usbThread.quit()
        super.onCleared()
    }

    /**
     * Sets PREPARE_COPY; the first init stream then marks the pane opposite the selection as
     * waiting for a paste.
     */
    override fun cancelOperation() {
        fileOperationRepository.state(FileOperationStatus.PREPARE_COPY)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Sets PREPARE_MOVE, which the init stream handles in the same way as PREPARE_COPY.
     */
    override fun onDestroy() {
        fileOperationRepository.state(FileOperationStatus.PREPARE_MOVE)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Sets PREPARE_MAKE_FOLDER; because this is not a prepare-paste status, the init stream resets
     * both waiting flags.
     */
    override fun confirm() {
        fileOperationRepository.state(FileOperationStatus.PREPARE_MAKE_FOLDER)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Deletes local temp files before asking the repository to delete.
     */
    override fun reload() {
        clearTempFiles()
        fileOperationRepository.deleteFile()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Polling stops first. During EDITING_TAG only the flag is set, so the current item's update
     * completes and the next applyArtwork call ends the job. In every other status the repository
     * task is cancelled and then finishEditing runs.
     */
    override fun clearSelection() {
        stopPollingStatus()
        when (fileOperationRepository.currentOperationStatus()) {
            FileOperationStatus.EDITING_TAG -> cancelRequested = true
            else -> fileOperationRepository.cancel()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    finishEditing()
                }
                .addTo(disposables)
        }
    }

    /**
     * Reached from polling, from cancellation, from the Timer thread and at the end of both item
     * chains. DONE then triggers the selection and temp-file cleanup in statusData.
     */
    private fun finishEditing() {
        stopPollingStatus()
        fileOperationRepository.state(FileOperationStatus.DONE)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * A file that is already gone makes deleteFile return false, which is only logged; the list is
     * emptied in every case.
     */
    private fun clearTempFiles() {
        synchronized(tempFiles) {
            tempFiles.forEach {
                val deleted = app.applicationContext.deleteFile(it)
                Timber.d("deleted? $deleted")
            }
            tempFiles.clear()
        }
    }

    /**
     * Cancels the USB transfer tasks; the finished stream in init then handles the cleanup.
     */
    override fun dismiss() {
        fileOperation.cancelTasks()
    }

    /**
     * Local failures pass -1 as the code. The stored error reaches tagProgressData, which sets
     * DONE once that LiveData is being observed.
     */
    private fun onOperationError(operation: FileOperationStatus.OperationType, errorCode: Int) {
        fileOperationRepository.setErrorInfo(operation, errorCode)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * The same two bundles are applied to every selected item. With no items, DONE is set at once.
     */
    override fun restoreState(origBundle: Bundle, newBundle: Bundle) {
        val items = selectedItemsData.value?.first
        val size = items?.size ?: 0
        if (size == 0) {
            finishEditing()
            return
        }
        cancelRequested = false
        // Publishes 0 of size before the status becomes EDITING_TAG; fileProgressData passes
        // progress on only in that status.
        fileOperationRepository.setMetadataSavingProgress(0, size)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)

        fileOperationRepository.state(FileOperationStatus.EDITING_TAG)
            .subscribeOn(schedulerProvider.io())
            .subscribe {
                // The first step starts only after the EDITING_TAG write completes, so
                // cancelRequested is checked against the new state.
                applyArtwork(0, size, origBundle, newBundle)
            }
            .addTo(disposables)
    }

    /**
     * Handles one item and then calls itself with index + 1. The chain ends at count - 1, on an
     * error, or when a cancellation request is found.
     */
    private fun applyArtwork(index: Int, count: Int, origBundle: Bundle, newBundle: Bundle) {
        if (cancelRequested) {
            cancelRequested = false
            finishEditing()
            return
        }
        fileOperationRepository.setMetadataSavingProgress(index, count)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
        // Three cases: an empty URI uses the original's artwork flag and uploads with a null
        // bitmap; a URI that differs from the original is decoded; a null or unchanged URI uploads
        // nothing.
        val artworkUri = newBundle.getString(TrackField.ARTWORK_URI.key)
        var imageBitmap: Bitmap? = null
        val present = if (artworkUri == "") {
            origBundle.getBoolean(TrackField.HAS_ORIGINAL_ARTWORK.key)
        } else if (artworkUri != null && origBundle.getString(TrackField.ARTWORK_URI.key) != artworkUri) {
            imageBitmap = try {
                // Below API 29 the bitmap comes from MediaStore and is rotated by hand using its
                // EXIF orientation; from 29 ImageDecoder is used instead.
                if (Build.VERSION.SDK_INT < 29) {
                var ret = MediaStore.Images.Media.getBitmap(
                    app.applicationContext.contentResolver,
                    Uri.parse(artworkUri)
                )
                val inputStream =
                    app.applicationContext.contentResolver.openInputStream(Uri.parse(artworkUri))
                val imageExif = inputStream?.let { ExifInterface(it) }
                val orientation =
                    imageExif?.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                // ROTATE_90 gives 90 degrees; any other tag, or no EXIF because the stream could
                // not be opened, gives 0 and leaves the bitmap unchanged.
                val rotation = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
                inputStream?.close()
                if (rotation != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    // createBitmap with the rotation matrix returns a rotated copy; for 90 or 270
                    // degrees the width and height swap.
                    ret = Bitmap.createBitmap(ret, 0, 0, ret.width, ret.height, matrix, true)
                }
                ret
            } else {
                val source = ImageDecoder.createSource(
                    app.applicationContext.contentResolver,
                    Uri.parse(artworkUri)
                )
                ImageDecoder.decodeBitmap(source)
            }
            } catch (e: Exception) {
                // A decoding failure reports error -1 and returns, so neither this item nor any
                // later item is written.
                onOperationError(FileOperationStatus.OperationType.EDIT_TAG, -1)
                return
            }
            imageBitmap != null
        } else false

        // The tag update always runs first; the artwork upload is chained after it with andThen.
        val applyTag = fileOperationRepository.updateMetadata(index, origBundle, newBundle)
            .subscribeOn(schedulerProvider.io())
        val artworkUpload = when {
            // The upload is skipped when a cancel was requested during this step or when no
            // artwork applies.
            cancelRequested || !present -> Completable.complete()
            else -> fileOperationRepository.uploadAlbumArt(index, imageBitmap)
        }
        applyTag.andThen(artworkUpload)
            .subscribe({
                // With count 3, indexes 0 and 1 move on to the next item and index 2 ends the job;
                // any failure stops the chain and reports the parsed error code.
                if (index < count - 1) {
                    applyArtwork(index + 1, count, origBundle, newBundle)
                } else {
                    finishEditing()
                }
            }, {
                onOperationError(
                    FileOperationStatus.OperationType.EDIT_TAG,
                    ErrorParser.parseErrorCode(
                        it
                    )
                )
            })
            .addTo(disposables)
    }

    /**
     * Only the list already held by selectedItemsData is used; a null or empty list does nothing.
     * Inside the completion lambda, `it` is that list from the let.
     */
    override fun startOperation() {
        val items = selectedItemsData.value?.first
        items?.let {
            if (it.isNotEmpty()) {
                fileOperationRepository.state(FileOperationStatus.FETCHING_TAG)
                    .subscribeOn(schedulerProvider.io())
                    .subscribe()
                    .addTo(disposables)
                fileOperationRepository.clearMetadataList()
                    .subscribeOn(schedulerProvider.io())
                    .subscribe {
                        processItem(0, it)
                    }.addTo(disposables)
            }
        }
    }

    /**
     * Stores item i's metadata and its artwork URI. Once the last item completes, the status
     * becomes PREPARE_EDIT_TAG, and the init stream then fills the dialog list because the counts
     * match.
     */
    private fun uploadItemMetadata(
        metadata: FidataFileApiMetadata,
        bitmapUri: Uri?,
        i: Int,
        items: List<ContentItem>
    ) {
        val update = fileOperationRepository.addMetadata(
            metadata,
            bitmapUri,
            items[i]
        )
            .subscribeOn(schedulerProvider.io())
        update.subscribeBy(
            onError = {
                onOperationError(
                    FileOperationStatus.OperationType.GET_TAG,
                    ErrorParser.parseErrorCode(it)
                )
            },
            onComplete = {
                if (i < items.size - 1) {
                    processItem(i + 1, items)
                } else {
                    fileOperationRepository.state(FileOperationStatus.PREPARE_EDIT_TAG)
                        .subscribeOn(schedulerProvider.io())
                        .subscribe()
                        .addTo(disposables)
                }
            }
        )
            .addTo(disposables)
    }

    /**
     * An index past the end returns silently. Each null or empty field reports GET_TAG error -1
     * and stops the chain.
     */
    private fun processItem(index: Int, items: List<ContentItem>) {
        val item = items.getOrNull(index) ?: return
        when (item.host) {
            null, "" -> {
                onOperationError(FileOperationStatus.OperationType.GET_TAG, -1)
                return
            }
        }
        when (item.storageName) {
            null, "" -> {
                onOperationError(FileOperationStatus.OperationType.GET_TAG, -1)
                return
            }
        }
        when (item.path) {
            null, "" -> {
                onOperationError(FileOperationStatus.OperationType.GET_TAG, -1)
                return
            }
        }
        when (item.itemId) {
            null, "" -> {
                onOperationError(FileOperationStatus.OperationType.GET_TAG, -1)
                return
            }
        }
        val getTag = fileOperationRepository.fetchMetadata(
            item.host!!,
            item.storageName!!,
            item.path!!,
            item.itemId!!
        )
            .subscribeOn(schedulerProvider.io())
        // A metadata failure stops the chain. A thumbnail failure does not: the item continues
        // with a null artwork URI.
        getTag.subscribeBy(
            onError = {
                onOperationError(
                    FileOperationStatus.OperationType.GET_TAG,
                    ErrorParser.parseErrorCode(it)
                )
            },
            onSuccess = { metadata ->
                val getArtwork = fileOperationRepository.fetchThumbnail(
                    item.host!!,
                    item.storageName!!,
                    item.path!!,
                    item.itemId!!
                )
                    .subscribeOn(schedulerProvider.io())
                getArtwork.subscribeBy(
                    onError = {
                        uploadItemMetadata(metadata, null, index, items)
                    },
                    onSuccess = { artwork ->
                        var bitmapUri: Uri? = null
                        if (artwork is Option.Some) {
                            var outputStream: FileOutputStream? = null
                            try {
                                // The index suffix keeps files written in the same second apart,
                                // for example ..._0.jpeg and ..._1.jpeg.
                                val bitmapName = "TMP_IMG_" +
                                        SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) +
                                        "_" + index + ".jpeg"
                                outputStream = app.applicationContext.openFileOutput(
                                    bitmapName,
                                    Context.MODE_PRIVATE
                                )
                                // Compressed as JPEG at quality 100 into app-private storage.
                                artwork.value.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                                // Recorded so that clearTempFiles deletes the file on DONE, reload
                                // or onCleared.
                                synchronized(tempFiles) {
                                    tempFiles.add(bitmapName)
                                }
                                bitmapUri = Uri.fromFile(
                                    app.applicationContext.getFileStreamPath(
                                        bitmapName
                                    )
                                )
                            } catch (e: Exception) {
                                // the metadata is uploaded without artwork
                            } finally {
                                // Runs whether or not writing succeeded; outputStream is still
                                // null if opening the file failed.
                                outputStream?.close()
                            }
                        }
                        uploadItemMetadata(metadata, bitmapUri, index, items)
                    }
                )
                    .addTo(disposables)
            }
        )
            .addTo(disposables)
    }
}
