/*
 * Loads media items from an OpenHome server device and either queues them as download tasks or
 * deletes their locally stored copies, reporting loading, counts, titles and errors through
 * LiveData. setItemName and addContainerItems look up the server by UDN, then walk its container
 * tree recursively on a background thread. addContainerItems puts the found items into
 * pendingItems, while setItemName hands them to addItemsFromDevice. refresh turns pendingItems
 * into download entries in tasks and gives that batch to the DownloadQueue. pendingItems,
 * queuedItems, tasks, currentTask and the aborted flag are shared between main-thread callbacks
 * and background work, and clear() resets all of them before each new load.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import javax.inject.Inject
import android.app.Application
import android.app.RecoverableSecurityException
import android.net.Uri
import android.os.Build
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.realm.Realm
import app.preferences.PlayerController
import app.preferences.SettingRepository
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.livedata.SingleLiveEvent
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.ResultBrowseDirectChildren
import jp.wellavio.fidata.feature.fileoperation.DownloadEntry
import jp.wellavio.fidata.feature.fileoperation.DownloadQueue
import jp.wellavio.fidata.feature.fileoperation.OHItemDownload
import jp.wellavio.fidata.feature.mediaserver.Item
import timber.log.Timber
import java.util.concurrent.TimeoutException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * view receives RecoverableSecurityExceptions from handleError so the user can be asked to grant
 * access.
 */
class ItemListViewModel2 @Inject constructor(
        app: Application,
        private val fidataControllerRepository : PlayerController,
        private val settingRepository: SettingRepository,
        private val downloader: DownloadQueue,
        private val schedulerProvider: SchedulerProvider,
        var view: ItemListView) :
        AndroidViewModel(app),
        ItemListContentsView {

    private val appContext = app
    /**
     * Guards pendingItems, queuedItems and tasks, which are touched both from main-thread
     * callbacks and from background refresh work.
     */
    private val lock = ReentrantLock()


    private val disposables = CompositeDisposable()


    private val errorEvent = SingleLiveEvent<ItemListContentsView.ContentsListException.ErrorType>()
    override fun getError(): LiveData<ItemListContentsView.ContentsListException.ErrorType> = errorEvent

    private val countEvent = SingleLiveEvent<Int>()
    override fun getSelectedCount(): LiveData<Int> = countEvent


    /**
     * Items waiting to become download entries; filled by addContainerItems and
     * addItemsToOpenHome, drained front-first by handleRefresh.
     */
    private val pendingItems = mutableListOf<OHItem>()

    private val queuedItems = mutableListOf<OHItem>()

    /**
     * Entry whose title handleResult last published; setSelectionMode and reset push it back into
     * tasks so the next refresh resubmits it.
     */
    private var currentTask: DownloadEntry? = null

    /**
     * Written by findServerDevice and read with !! in collectNavItems, so the lookup must run
     * before the browse in the chain.
     */
    private var serverDevice: OHDevice? = null

    private val titleEvent = SingleLiveEvent<String>()
    override fun getTitle2(): LiveData<String> = titleEvent

     public override fun setItemName(serverDeviceUdn: String, containerObjectId: String) {
        clear()

         // Same chain as addContainerItems except that it subscribes on newThread2; after a
         // failure aborted stays true until the next clear(), so a refresh in between creates no
         // tasks.
         val source= fidataControllerRepository.getServerDevices()
                 .subscribeOn(schedulerProvider.newThread2())
                 .take(1).firstOrError()
                 .flatMap { devices -> findServerDevice(serverDeviceUdn, devices) }
                 .flatMap { _ -> collectNavItems(containerObjectId) }
                 .toObservable()
                 .observeOn(schedulerProvider.mainThread())
                 .doOnSubscribe { handleStart() }
                 .doFinally { handleEnd() }
                 .doOnError { aborted = true }
         val disposable = source.subscribe({ navItems ->
             Timber.d("subscribe navItems.count:${navItems.size}")
             addItemsFromDevice(navItems)
         }, { t ->
             Timber.e(t, t.message)
             // A missing server arrives here as the plain Exception thrown in findServerDevice and
             // becomes UnknownError; an empty tree arrives as a ContentsListException carrying
             // EmptyError.
             when (t) {
                 is TimeoutException -> errorEvent.value = ItemListContentsView.ContentsListException.ErrorType.TimeoutError()
                 is ItemListContentsView.ContentsListException -> errorEvent.value = t.errorType
                 else -> errorEvent.value = ItemListContentsView.ContentsListException.ErrorType.UnknownError()
             }
             errorEvent.clear()
         })

        disposables.add(disposable)
    }

    override fun addContainerItems(serverDeviceUdn: String, containerObjectId: String) {
        clear()

        val source = fidataControllerRepository.getServerDevices()
                .subscribeOn(schedulerProvider.io())
                .take(1).firstOrError()
                .flatMap { devices -> findServerDevice(serverDeviceUdn, devices) }
                .flatMap { _ -> collectNavItems(containerObjectId) }
                .toObservable()
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe { handleStart() }
                .doFinally { handleEnd() }
                .doOnError { aborted = true }
        val disposable = source.subscribe({ navItems ->
            Timber.d("subscribe navItems.count:${navItems.size}")
            lock.withLock {
                pendingItems.addAll(navItems)
            }
            // Reports how many items were queued; nothing is downloaded until refresh runs.
            countEvent.value = navItems.size
            countEvent.clear()
        }, { t ->
            Timber.e(t, t.message)
            // Unlike setItemName, errors that match neither case, such as a missing server, are
            // reported as OfflineError.
            when (t) {
                is TimeoutException -> errorEvent.value = ItemListContentsView.ContentsListException.ErrorType.TimeoutError()
                is ItemListContentsView.ContentsListException -> errorEvent.value = t.errorType
                else -> errorEvent.value = ItemListContentsView.ContentsListException.ErrorType.OfflineError()
            }
            errorEvent.clear()
        })

        disposables.add(disposable)
    }

    private fun findServerDevice(serverDeviceUdn: String, devices: List<OHDevice>): Single<OHDevice> {
        // The exception is thrown rather than returned as Single.error, but because this runs
        // inside the caller's flatMap it still becomes an error of that chain.
        val device = devices.firstOrNull { it.udn == serverDeviceUdn }
                ?: throw Exception("server device not found. udn=$serverDeviceUdn")
        serverDevice = device
        return Single.just(device)
    }

    private fun collectNavItems(containerObjectId: String): Single<List<OHItem>> {
        val navItems = ArrayList<OHItem>()
        addNavItems(serverDevice!!, containerObjectId, navItems)
        // An empty result also occurs when aborted is already true, because addNavItems then
        // returns without browsing.
        return if (navItems.size == 0)
            Single.error(ItemListContentsView.ContentsListException(ItemListContentsView.ContentsListException.ErrorType.EmptyError()))
        else
            Single.just(navItems)
    }

    // Browses the container page by page, retrying a page whose request was interrupted.
    private fun collectObjects(device:OHDevice, containerObjectId:String, start:Long, objects: MutableList<OHObject>){
        if (aborted) {
            return
        }
        // An interrupted request is retried with the same start offset; any other RuntimeException
        // propagates and fails the whole load.
        while (true) {
            val result: ResultBrowseDirectChildren = try {
                fidataControllerRepository.browseDirectChildren(device, containerObjectId, start).blockingGet()
            }
            catch (ex:RuntimeException) {
                if (ex.cause !is InterruptedException) {
                    throw ex
                }
                continue
            }
            // Example: totalMatches 250 with pages of 100 gives requests at start 0, 100 and 200;
            // the last returns 50, and 50 + 200 is not below 250, so recursion stops with all 250
            // objects collected.
            if(result.numberReturned+start < result.totalMatches) {
                objects.addAll(result.objects)
                collectObjects(device, containerObjectId, start+result.numberReturned, objects)
            } else {
                objects.addAll(result.objects)
            }
            return
        }
    }

    /**
     * Walks depth-first, replacing each container by its items in browse order, e.g. [item1,
     * folder(item2), item3] yields [item1, item2, item3]; objects that are neither containers nor
     * items are dropped.
     */
    private fun addNavItems(device: OHDevice,containerObjectId:String, navItems: MutableList<OHItem>){
        if (aborted) {
            return
        }
        Timber.d("--- containerObjectId:$containerObjectId navItems.count:${navItems.size}")
        val objects = mutableListOf<OHObject>()
        collectObjects(device,containerObjectId, 0, objects)
        Timber.d("- objects.count:${objects.size}")
        for (item in objects) {
            if (item is OHContainer) {
                addNavItems(device,item.objectId, navItems)
                continue
            }
            if (item is OHItem) {
                navItems.add(item)
            }
        }
        Timber.d("- navItems.count:${navItems.size}")
    }

    private val loadingEvent = MutableLiveData<ItemListContentsView.ListBoundary>()
    override fun getLoading(): LiveData<ItemListContentsView.ListBoundary> = loadingEvent


    /**
     * Set by load failures and by handleError, checked by the browse recursion and by
     * handleRefresh, and reset only by clear().
     */
    private var aborted = false

    /**
     * Every load entry point calls this first, so a new load discards earlier pending items,
     * tasks, the current entry and the abort state.
     */
    private fun clear() {
        lock.withLock {
            pendingItems.clear()
            queuedItems.clear()
            tasks.clear()
            currentTask = null
            aborted = false
        }
    }

    override fun setSelectionMode(visible:Boolean, selectionMode:Boolean) {
        // Leaving both the list and selection mode drops the items not yet converted; otherwise
        // the current entry is queued again before refreshing.
        if (!visible && !selectionMode) {
            lock.withLock {
                pendingItems.clear()
            }
        }
        else {
            lock.withLock {
                currentTask?.let { tasks.add(it) }
            }
        }
        currentTask = null
        refresh()
    }


    private val addedEvent = SingleLiveEvent<Boolean>()
    override fun getItemsAdded(): LiveData<Boolean> = addedEvent

    override fun addItemsToOpenHome(serverDeviceUdn:String, items:List<OHItem>) {
        clear()

        val source = Single.just(items)
                .toObservable()
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe {handleStart()}
                .doFinally {handleEnd()}

        // Items are appended without browsing, so they become download entries on the next
        // refresh.
        val disposable = source.subscribe({ list -> lock.withLock { pendingItems.addAll(list) }
            addedEvent.value = true
            addedEvent.clear()
        }, { t ->
            Timber.e(t, t.message)
            errorEvent.value = ItemListContentsView.ContentsListException.ErrorType.OfflineError()
            errorEvent.clear()
        })

        disposables.add(disposable)
    }


    private val progressEvent = MutableLiveData<Option<Pair<Int,Int>>>()
    override fun getProgress(): LiveData<Option<Pair<Int, Int>>> = progressEvent

    private fun handleStart() {
        loadingEvent.value = ItemListContentsView.ListBoundary.Start
    }

    private fun handleEnd() {
        loadingEvent.value = ItemListContentsView.ListBoundary.End
        // Resetting to null right after End means an observer that attaches later receives null
        // rather than a stale End.
        loadingEvent.value = null
    }

    private fun handleError(e: Throwable) {
        // On API 29 and above a RecoverableSecurityException goes to the view so access can be
        // granted; any other error sets aborted, which stops further task creation.
        if (Build.VERSION.SDK_INT >= 29 && e is RecoverableSecurityException) {
            view.onRecoverableSecurityException(e)
        } else {
            aborted = true
        }
    }

    private fun handleResult(result: Pair<DownloadEntry?, Boolean>) {
        // second is true only when startDownload received a non-empty Option, the only case where
        // first is non-null.
        if (result.second) {
            val task = result.first!!
            currentTask = task
            titleEvent.value = task.item.title
            titleEvent.clear()
        }
    }

    private fun handleFailure(e: Throwable) {
        Timber.e(e, e.message)
        // Failures other than timeouts are only logged.
        if (e is TimeoutException) {
            errorEvent.value = ItemListContentsView.ContentsListException.ErrorType.TimeoutError()
            errorEvent.clear()
        }
    }

    override fun reset() {
        // Queued items take priority: they are copied, the list is emptied and their local files
        // are deleted, and this call does not refresh.
        if (queuedItems.isNotEmpty()) {
            val prepItems = mutableListOf<OHItem>()
            prepItems.addAll(queuedItems)
            queuedItems.clear()
            addItemsFromDevice(prepItems)
            return
        }
        if (currentTask != null) {
            lock.withLock {
                currentTask?.let { tasks.add(it) }
            }
            currentTask = null
        }
        refresh()
    }

    private fun findItems(objectId:String): Array<Item> {
        // copyFromRealm with depth 2 detaches the results so they remain readable after use closes
        // the Realm instance.
        Realm.getDefaultInstance().use { realm ->
            return realm.copyFromRealm(
                    realm.where(Item::class.java)
                            .equalTo("objectId", objectId)
                            .findAll(), 2).toTypedArray()
        }
    }

    // Deletes the locally stored file of each item together with its .meta and .artwork files.
    private fun addItemsFromDevice(itemList:List<OHItem>) {
        for(item in itemList) {
            // Items without a resource, content URI, saf parameter or stored persistentId are skipped.
            if(!(item.resources.count()>0)){continue}
            // Only the first resource of each item is considered.
            val resource = item.resources.get(0)
            val lookup = resource.contentURI
            if(!(lookup != null)){continue}
            // Example: a content URI ending in ?saf=abc gives the objectId abc, whose stored
            // persistentId P leads to deleting P, P.meta and P.artwork.
            val queryPart = Uri.parse(lookup.toASCIIString()).getQueryParameter("saf")
            if(!(queryPart != null)){continue}
            val items = findItems(queryPart)
            val item2 = items.firstOrNull()
            val persistentId = item2?.persistentId
            if(persistentId == null){continue}
            val context = appContext.applicationContext
            val d1 = DocumentFile.fromSingleUri(context, Uri.parse(persistentId))
            val d2 = DocumentFile.fromSingleUri(context, Uri.parse(persistentId + ".meta"))
            val d3 = DocumentFile.fromSingleUri(context, Uri.parse(persistentId + ".artwork"))
            d1?.delete()
            d2?.delete()
            d3?.delete()
        }
    }

    override fun replaceOpenHomeItems(serverDeviceUdn:String, items:List<OHItem>) {
        clear()
        addItemsFromDevice(items)
    }

    /**
     * Download entries built by handleRefresh and not yet handed to the downloader.
     */
    private val tasks = mutableListOf<DownloadEntry>()

    // Turns the pending items into download tasks.
    private fun handleRefresh(): Option<DownloadEntry> {
        // Iterates a snapshot taken under the lock and removes the head of pendingItems for each
        // entry built, so an abort leaves the remaining items pending.
        for (item in lock.withLock { pendingItems.toList() }) {
            if (aborted) {
                break
            }
            val downloadDirectory = settingRepository.getSAFTreeUri()
            val downloadFileFormat = settingRepository.getSAFFolderName()
            val task = OHItemDownload(appContext, item, downloadDirectory, downloadFileFormat)
            lock.withLock {
                pendingItems.removeAt(0)
                tasks.add(task)
            }
        }
        // The returned Option carries null, which startDownload treats as the signal to submit the
        // collected tasks.
        return Option.of(null)
    }

    private fun startDownload(result: Option<DownloadEntry>): Single<Pair<DownloadEntry?, Boolean>> {
        return if (result.valueOrNull() == null) {
            Timber.d("tasks count:${tasks.size}")
            // The batch is copied and emptied in one locked step, so entries added afterwards form
            // the next batch; adding and starting run on newThread2 while the Single below
            // completes at once.
            Completable.fromCallable { downloader.addTasks(lock.withLock { tasks.toMutableList().also { tasks.clear() } }) }
                    .andThen(downloader.start())
                    .subscribeOn(schedulerProvider.newThread2())
                    .subscribe({}, { e -> Timber.e(e, e.message) })
            Single.just(Pair(null, false))
        } else {
            Single.just(Pair(result.valueOrNull()!!, true))
        }
    }

    override fun clearItems() {
        clear()
    }

    override fun onCleared() {
        // Disposes the loads and refreshes tracked in disposables.
        disposables.dispose()
        super.onCleared()
    }

    override fun refresh() {
        // While the download service is running nothing is converted; pending items wait for a
        // later refresh.
        if (!downloader.isServiceStopped) {
            return
        }

        // handleError runs in doOnError before the subscriber's handleFailure, so the abort or
        // security handling is done before the failure is reported.
        val source = Single.fromCallable { handleRefresh() }
                .flatMap { result -> startDownload(result) }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .doOnSubscribe { handleStart() }
                .doAfterTerminate { handleEnd() }
                .doOnError { t -> handleError(t) }

        val disposable = source.subscribe({ value ->
            handleResult(value)
        }, { t ->
            handleFailure(t)
        })
        disposables.add(disposable)
    }
}
