/*
 * Prepares and starts copying music items from one media server device to the currently selected
 * device. loadContents gathers items by walking a container tree, while addItems takes a list as
 * given. Both first resolve the selected device, the file-API server entries for destination and
 * source, and the source device by UDN, keeping each in a field. retry then turns the gathered
 * items into transfer tasks on an IO thread and stops at the first file that already exists at the
 * destination so the user can decide; setFlags records that decision and calls retry again. When
 * no item is left to ask about, the queued tasks go to the file operation manager and start, and
 * its finished signal resets all state through clear.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import javax.inject.Inject
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import app.cache.provider.FidataFileApi
import app.cache.provider.FidataRpc
import app.preferences.PlayerController as FidataControllerRepository
import app.preferences.SettingRepository
import app.livedata.SingleLiveEvent as LiveEvent
import app.core.Option as Optional
import app.core.SchedulerProvider
import app.core.valueOrNull

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock

import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.FidataFileApiServer
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject
import jp.wellavio.fidata.feature.fileoperation.FileOperationManager as FileOperation
import jp.wellavio.fidata.feature.fileoperation.MusicFileCopier as FileTransferTask
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ContentsListContract.ContentsListException

import kotlin.concurrent.withLock

import timber.log.Timber

class UsbTransferViewModel @Inject constructor(
    private val app: Application,
    private val fidataControllerRepository: FidataControllerRepository,
    private val settingRepository: SettingRepository,
    private val fidataFileApi: FidataFileApi,
    private val fidataRpc: FidataRpc,
    private val fileOperation: FileOperation,
    private val schedulerProvider: SchedulerProvider
) : AndroidViewModel(app), ContentsListContract {

    /**
     * Holds every subscription made here, including the operation-finished listener from init, so
     * onCleared can dispose them all at once.
     */
    private val disposables = CompositeDisposable()
    private val errorSubject = LiveEvent<ContentsListException.ContentsListErrorType?>()
    override val error: LiveData<ContentsListException.ContentsListErrorType?> = errorSubject
    private val countSubject = LiveEvent<Int?>()
    override val loading: LiveData<Int?> = countSubject
    /**
     * Items still waiting to become transfer tasks: filled by loadContents or addItems and
     * consumed from the head by retry. Shared between the main thread and the IO thread, so it is
     * only touched under lock.
     */
    private val navItems = mutableListOf<OHItem>()
    private val titleSubject = LiveEvent<String>()
    override val title: LiveData<String> = titleSubject
    private val stateSubject = MutableLiveData<ContentsListContract.ContentsListPhase?>()
    override fun getPhase(): LiveData<ContentsListContract.ContentsListPhase?> = stateSubject
    private val finishedSubject = LiveEvent<Boolean>()
    override fun getHasMore(): LiveData<Boolean> = finishedSubject
    /**
     * Source media server device, found by UDN in findServerDevice or findTargetDevice;
     * collectNavItems browses it, and retry needs it to be non-null.
     */
    private var serverDevice: OHDevice? = null
    /**
     * Device chosen in the controller, set by selectTargetDevice, which is the copy destination
     * used by retry.
     */
    private var selectedDevice: OHDevice? = null
    private var sourceServer: FidataFileApiServer? = null
    private var destinationServer: FidataFileApiServer? = null
    private var storage: FidataFileApiStorage? = null
    /**
     * Task whose destination file already exists, held while the user decides; setFlags either
     * queues it or drops it.
     */
    private var currentTask: FileTransferTask? = null
    /**
     * Once set by setFlags, retry stops asking about existing files and queues them directly,
     * until clear resets it.
     */
    private var cancelRequested = false
    /**
     * Tasks ready to hand to the file operation manager in startTransferIfDone; guarded by lock.
     */
    private val tasks = mutableListOf<FileTransferTask>()
    /**
     * Set when a load or transfer pipeline fails. It makes browsing return early and retry's loop
     * stop, and stays set until clear.
     */
    private var abort = false
    private val lock = ReentrantLock()

    /**
     * Resets all per-transfer state whenever the file operation manager reports true on its
     * finished stream; handled on an IO thread.
     */
    init {
        fileOperation.getOperationFinished()
            .observeOn(schedulerProvider.io())
            .subscribe { onOperationTriggered(it) }
            .addTo(disposables)
    }

    private fun onOperationTriggered(it: Boolean) {
        if (it) clear2()
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    override fun clear2() {
        clear()
    }

    /**
     * Starts from a clean state, so items from an earlier load are dropped. Each flatMap step
     * depends on a field set by the one before it: selectTargetDevice sets selectedDevice,
     * fetchTargetServer sets destinationServer, findServerDevice sets serverDevice, and
     * fetchSourceServer sets sourceServer, which loadNavItems then browses.
     */
    override fun loadContents(serverDeviceUdn: String, containerObjectId: String) {
        clear()

        // timeoutSeconds is read into maxTasks and used as a whole-pipeline timeout in seconds,
        // not as a task count.
        val maxTasks = settingRepository.timeoutSeconds()
        val maxList = settingRepository.getMaxMusic()

        fidataControllerRepository.getSelectedServerDevice()
            .take(1)
            .singleOrError()
            .subscribeOn(schedulerProvider.io())
            .flatMap(this::selectTargetDevice)
            .flatMap(this::fetchTargetServer)
            .flatMap(this::waitForTargetDevices)
            .flatMap { findServerDevice(serverDeviceUdn, it) }
            .flatMap(this::fetchSourceServer)
            .flatMap { loadNavItems(containerObjectId, maxList, it) }
            .toObservable()
            .timeout(maxTasks.toLong(), TimeUnit.SECONDS)
            .observeOn(schedulerProvider.mainThread())
            .doOnSubscribe(this::notifyStarted)
            .doFinally(this::notifyEnded)
            .doOnError(this::markFailed)
            .subscribeBy(
                onError = { e ->
                    Timber.e(e, e.message)
                    if (e is TimeoutException) {
                        // A timeout maps to TimeoutError, a ContentsListException keeps its own
                        // type (such as LimitReachedError or EmptyListError), and anything else
                        // becomes UnknownError.
                        errorSubject.value = ContentsListException.ContentsListErrorType.TimeoutError()
                    } else if (e is ContentsListException) {
                        errorSubject.value = e.errorType
                    } else {
                        errorSubject.value = ContentsListException.ContentsListErrorType.UnknownError()
                    }
                    errorSubject.clear()
                },
                onNext = {
                    Timber.d("subscribe navItems.count:${it.size}")
                    lock.withLock { navItems.addAll(it) }
                    countSubject.value = it.size
                    countSubject.clear()
                }
            )
            .addTo(disposables)
    }

    /**
     * Runs before the subscriber's onError, so the abort flag is already set when the error is
     * published.
     */
    private fun markFailed(it: Throwable) {
        abort = true
    }

    private fun notifyEnded() {
        stateSubject.value = ContentsListContract.ContentsListPhase.End
        // The phase goes back to null after End, so an observer that subscribes later does not
        // receive a stale End.
        stateSubject.value = null
    }

    private fun notifyStarted(it: Disposable) {
        stateSubject.value = ContentsListContract.ContentsListPhase.Start
    }

    /**
     * Collects into a local list and publishes only a result that is within range. For example,
     * with maxList 100, 101 items yield LimitReachedError(100), 0 items yield EmptyListError, and
     * 1 to 100 items are emitted. The boolean argument is ignored.
     */
    private fun loadNavItems(containerObjectId: String, maxList: Int, it: Boolean): Single<List<OHItem>> {
        val navItems = mutableListOf<OHItem>()
        collectNavItems(serverDevice!!, containerObjectId, navItems, maxList)
        return when {
            navItems.size >= maxList + 1 ->
                Single.error(ContentsListException(ContentsListException.ContentsListErrorType.LimitReachedError(maxList)))
            navItems.isEmpty() ->
                Single.error(ContentsListException(ContentsListException.ContentsListErrorType.EmptyListError()))
            else ->
                Single.just(navItems)
        }
    }

    private fun fetchSourceServer(device: OHDevice): Single<Boolean> =
        Single.create { lookupSourceServer(device, it) }

    private fun lookupSourceServer(device: OHDevice, it: SingleEmitter<Boolean>) {
        try {
            // Picks the first server entry whose IP address equals the device location's host. If
            // none matches, sourceServer becomes null and the step still succeeds, but retry later
            // returns early on that null.
            sourceServer = fidataFileApi.getServerList(device.location).blockingGet().servers
                .filter { it.ipAddress == device.location.host }
                .firstOrNull()
            it.onSuccess(true)
        } catch (e: Exception) {
            // Any failure, including a blocking-call error, is replaced by a generic message, so
            // the original cause is not passed on.
            it.onError(Exception("getFidataServerList returns null"))
        }
    }

    /**
     * Walks the tree depth first and recurses into each container in the order returned. Each item
     * found is appended to the shared list.
     */
    private fun collectNavItems(
        device: OHDevice,
        containerObjectId: String,
        navItems: MutableList<OHItem>,
        maxList: Int
    ) {
        if (abort) return
        Timber.d("--- containerObjectId:${containerObjectId} navItems.count:${navItems.size}")
        val objects = mutableListOf<OHObject>()
        browseChildren(device, containerObjectId, 0, objects)
        Timber.d("- objects.count:${objects.size}")
        for (child in objects) {
            when (child) {
                is OHContainer -> {
                    collectNavItems(device, child.objectId, navItems, maxList)
                }
                is OHItem -> {
                    navItems.add(child)
                    // When the list reaches maxList + 1 items (the first item over the limit), the
                    // walk stops by throwing. The exception leaves through loadNavItems' flatMap
                    // as a pipeline error, unless abort is already set.
                    if (!abort && navItems.size >= maxList + 1) {
                        throw ContentsListException(ContentsListException.ContentsListErrorType.LimitReachedError(maxList))
                    }
                }
            }
        }
        Timber.d("- navItems.count:${navItems.size}")
    }

    /**
     * Fetches every page of one container's direct children with blocking calls, appending the
     * objects in page order.
     */
    private fun browseChildren(
        device: OHDevice,
        containerObjectId: String,
        startIndex: Long,
        objects: MutableList<OHObject>
    ) {
        if (abort) return
        val result = fidataControllerRepository.browseDirectChildren(device, containerObjectId, startIndex).blockingGet()
        // Another page is requested while fewer than totalMatches have been covered. For example,
        // with 250 matches and 100 per page, the calls start at 0, 100 and 200, then stop because
        // 200 + 50 is not below 250.
        if (startIndex + result.numberReturned < result.totalMatches) {
            objects.addAll(result.objects)
            browseChildren(device, containerObjectId, startIndex + result.numberReturned, objects)
        } else {
            objects.addAll(result.objects)
        }
    }

    /**
     * Throwing here inside flatMap turns into an error for the pipeline, which the subscriber
     * reports as UnknownError.
     */
    private fun findServerDevice(serverDeviceUdn: String, list: List<OHDevice>): Single<OHDevice> {
        val device = list.firstOrNull { it.udn == serverDeviceUdn }
        if (device != null) {
            serverDevice = device
            return Single.just(device)
        } else {
            throw Exception("server device not found. udn=${serverDeviceUdn}")
        }
    }

    /**
     * Does nothing unless storage, both devices and both server entries are all known and the file
     * operation manager reports that all its work is done. Because clear resets storage to null,
     * setStorage must be called after each load and before this.
     */
    override fun retry() {
        val destinationStorage = getStorage() ?: return
        val source = serverDevice ?: return
        val destination = selectedDevice ?: return
        val sourceServer = sourceServer ?: return
        val destinationServer = destinationServer ?: return
        if (!fileOperation.isAllDone()) return
        val maxTasks = settingRepository.timeoutSeconds()
        val transferDestinationFolder = settingRepository.getDestinationFolder()
        val unknownArtistName = app.applicationContext.getString(R.string.usb_transfer_unknown_artist_name)
        val unknownAlbumName = app.applicationContext.getString(R.string.usb_transfer_unknown_album_name)
        Single.fromCallable {
            // Queues items until one needs the user's decision; that one is returned
            var nextTask: FileTransferTask? = null
            // Iterates over a snapshot while removing the head of the live list on each pass, so
            // every handled item leaves navItems, including ones that are skipped or held for a
            // decision.
            for (sourceItem in lock.withLock { navItems.toList() }) {
                if (abort) break
                val removed = lock.withLock { if (navItems.isEmpty()) null else navItems.removeAt(0) }
                if (removed == null) break
                val task = FileTransferTask(
                    fidataFileApi,
                    fidataRpc,
                    source,
                    sourceServer,
                    sourceItem,
                    destination,
                    destinationServer,
                    destinationStorage,
                    transferDestinationFolder,
                    unknownArtistName,
                    unknownAlbumName
                )
                // An item whose path cannot be resolved is dropped without a task.
                if (!task.resolvePath()) continue
                // The first existing file stops the loop and is returned without being queued;
                // setFlags later queues or drops it. After a cancel, existing files are queued
                // without asking.
                if (!cancelRequested && task.checkExists()) {
                    nextTask = task
                    break
                }
                lock.withLock { tasks.add(task) }
            }
            // An empty option means no decision is pending and the queued tasks can start.
            Optional.of(nextTask)
        }
            .flatMap(this::startTransferIfDone)
            .subscribeOn(schedulerProvider.io())
            .timeout(maxTasks.toLong(), TimeUnit.SECONDS)
            .observeOn(schedulerProvider.mainThread())
            .doOnSubscribe(this::notifyLoading)
            .doFinally(this::notifyFinished)
            .doOnError(this::markErrorOccurred)
            .subscribe(this::onTaskPrepared, this::onTransferError)
            .addTo(disposables)
    }

    /**
     * When no task is pending, it replaces the manager's task list with the queued tasks and
     * starts them. That subscription is not added to disposables and only logs errors. The result
     * pair is (task, true) when the user must decide, and (null, false) otherwise.
     */
    private fun startTransferIfDone(it: Optional<FileTransferTask>): Single<Pair<FileTransferTask?, Boolean>> {
        return if (it.valueOrNull() == null) {
            Timber.d("tasks count:${tasks.size}")
            Completable.fromCallable {
                fileOperation.clearTasks()
                fileOperation.addTasks(tasks)
            }
                .andThen(fileOperation.start())
                .subscribeOn(schedulerProvider.io())
                .subscribe({}, { e -> Timber.e(e, e.message) })
            Single.just(Pair<FileTransferTask?, Boolean>(null, false))
        } else {
            Single.just(Pair<FileTransferTask?, Boolean>(it.valueOrNull()!!, true))
        }
    }

    private fun markErrorOccurred(it: Throwable) {
        abort = true
    }

    private fun notifyFinished() {
        stateSubject.value = ContentsListContract.ContentsListPhase.End
        stateSubject.value = null
    }

    /**
     * Only timeouts get their own error type; every other failure in the transfer pipeline is
     * reported as UnknownError.
     */
    private fun onTransferError(e: Throwable) {
        Timber.e(e, e.message)
        if (e is TimeoutException) {
            errorSubject.value = ContentsListException.ContentsListErrorType.TimeoutError()
            errorSubject.clear()
        } else {
            errorSubject.value = ContentsListException.ContentsListErrorType.UnknownError()
            errorSubject.clear()
        }
    }

    /**
     * Only a pending task is kept as currentTask, and its file name is published as the title for
     * the prompt.
     */
    private fun onTaskPrepared(it: Pair<FileTransferTask?, Boolean>) {
        if (it.second) {
            val task = it.first!!
            currentTask = task
            titleSubject.value = task.getFileName()
            titleSubject.clear()
        }
    }

    private fun notifyLoading(it: Disposable) {
        stateSubject.value = ContentsListContract.ContentsListPhase.Start
    }

    /**
     * Resets items, tasks, flags, the pending task and storage under one lock, so a retry that is
     * running cannot see a half-cleared state.
     */
    private fun clear() {
        lock.withLock {
            navItems.clear()
            tasks.clear()
            cancelRequested = false
            setStorage(null)
            currentTask = null
            abort = false
        }
    }

    /**
     * Follows the same device and server resolution as loadContents but without a timeout or
     * setting abort. It adds the given items unchanged, then signals completion through the
     * has-more stream.
     */
    override fun addItems(serverDeviceUdn: String, items: List<OHItem>) {
        clear()

        fidataControllerRepository.getSelectedServerDevice()
            .take(1)
            .singleOrError()
            .subscribeOn(schedulerProvider.io())
            .flatMap(this::selectTargetDevice)
            .flatMap(this::fetchTargetServer)
            .flatMap(this::waitForTargetDevices)
            .flatMap { findTargetDevice(serverDeviceUdn, it) }
            .flatMap(this::fetchSourceServerForSync)
            .flatMap { emitItems(items, it) }
            .toObservable()
            .observeOn(schedulerProvider.mainThread())
            .doOnSubscribe(this::notifySyncStarted)
            .doFinally(this::notifySyncFinished)
            .subscribeBy(
                onError = { e ->
                    Timber.e(e, e.message)
                    errorSubject.value = ContentsListException.ContentsListErrorType.UnknownError()
                    errorSubject.clear()
                },
                onNext = {
                    lock.withLock { navItems.addAll(it) }
                    finishedSubject.value = true
                    finishedSubject.clear()
                }
            )
            .addTo(disposables)
    }

    /**
     * An empty selection fails the pipeline with a plain Throwable, which the subscriber reports
     * as UnknownError.
     */
    private fun selectTargetDevice(it: Optional<OHDevice>): Single<OHDevice> {
        val device = it.valueOrNull()
        if (device != null) {
            selectedDevice = device
            return Single.just(device)
        }
        return Single.error(Throwable("selectedServerDevice not found."))
    }

    private fun fetchTargetServer(device: OHDevice): Single<Boolean> =
        Single.create { lookupTargetServer(device, it) }

    private fun lookupTargetServer(device: OHDevice, it: SingleEmitter<Boolean>) {
        try {
            // Same host-matching lookup as for the source, but against the selected device; a miss
            // leaves destinationServer null and blocks retry.
            destinationServer = fidataFileApi.getServerList(device.location).blockingGet().servers
                .filter { it.ipAddress == device.location.host }
                .firstOrNull()
            it.onSuccess(true)
        } catch (e: Exception) {
            it.onError(Exception("getFidataServerList returns null"))
        }
    }

    /**
     * The boolean from the previous step is ignored; only the first emission of the server device
     * list is used.
     */
    private fun waitForTargetDevices(it: Boolean): Single<List<OHDevice>> {
        return fidataControllerRepository.getServerDevices()
            .take(1)
            .singleOrError()
    }

    private fun findTargetDevice(serverDeviceUdn: String, list: List<OHDevice>): Single<OHDevice> {
        val device = list.firstOrNull { it.udn == serverDeviceUdn }
        if (device != null) {
            serverDevice = device
            return Single.just(device)
        } else {
            throw Exception("server device not found. udn=${serverDeviceUdn}")
        }
    }

    private fun fetchSourceServerForSync(device: OHDevice): Single<Boolean> =
        Single.create { lookupSourceServerForSync(device, it) }

    private fun lookupSourceServerForSync(device: OHDevice, it: SingleEmitter<Boolean>) {
        try {
            sourceServer = fidataFileApi.getServerList(device.location).blockingGet().servers
                .filter { it.ipAddress == device.location.host }
                .firstOrNull()
            it.onSuccess(true)
        } catch (e: Exception) {
            it.onError(Exception("getFidataServerList returns null"))
        }
    }

    private fun notifySyncStarted(disposable: Disposable) {
        stateSubject.value = ContentsListContract.ContentsListPhase.Start
    }

    private fun notifySyncFinished() {
        stateSubject.value = ContentsListContract.ContentsListPhase.End
        stateSubject.value = null
    }

    /**
     * Wraps the caller's list so it fits the flatMap chain; the boolean argument is ignored.
     */
    private fun emitItems(
        items: List<OHItem>,
        it: Boolean
    ): Single<List<OHItem>> {
        return Single.just(items)
    }

    override fun setStorage(storage: FidataFileApiStorage?) {
        this.storage = storage
    }

    fun getStorage(): FidataFileApiStorage? {
        return storage
    }

    /**
     * The abort parameter hides the field of the same name, so it does not set the abort state. A
     * cancel is sticky until clear.
     */
    override fun setFlags(cancel: Boolean, abort: Boolean) {
        if (cancel) {
            cancelRequested = cancel
        }
        // If either flag is true, the pending task is queued for transfer. If both are false, it
        // is dropped, which skips that file.
        if (cancel || abort) {
            lock.withLock {
                currentTask?.let { tasks.add(it) }
            }
        }
        currentTask = null
        // Continues with the remaining items, which may stop at the next existing file or start
        // the transfer.
        retry()
    }
}
