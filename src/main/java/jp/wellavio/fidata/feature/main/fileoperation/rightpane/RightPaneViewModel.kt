/*
 * Drives a right-hand file browser pane. The pane walks a breadcrumb path of root, server, storage
 * and directories on a chosen player device. The path list is the single source of state: every
 * change to it is routed through onPathListChanged, which publishes a server, storage or file
 * listing into resultLiveData and reports the listing kind to FileOperationRepository.
 * loadNextPage must run first to find the default device and its servers; it then seeds the path
 * with the root item. File listings are fetched page by page through a self-feeding subject and
 * merged before being shown.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cache.provider.FidataFileApi
import app.preferences.CurrentFileRepository
import app.preferences.DeviceSelectionRepository
import app.preferences.FileOperationRepository
import app.preferences.PlayerController
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.result.Result
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import jp.wellavio.fidata.data.api.response.DeviceInfoResponse
import jp.wellavio.fidata.data.api.response.FidataFileApiFile
import jp.wellavio.fidata.data.api.response.FidataFileApiFileList
import jp.wellavio.fidata.data.api.response.FidataFileApiServer
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.data.api.response.StorageListResponse
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts
import jp.wellavio.fidata.feature.main.fileoperation.FileItemList
import jp.wellavio.fidata.feature.main.fileoperation.FileListItem
import jp.wellavio.fidata.feature.main.fileoperation.FilePathItem
import jp.wellavio.fidata.feature.main.fileoperation.FileType
import timber.log.Timber
import java.net.URL
import kotlin.jvm.internal.Ref

/**
 * Implements RightPaneDataSource by combining device selection, server and storage selection, the
 * file API and file-operation state. Every Rx subscription it starts is owned by disposables, so
 * all of them end in onCleared.
 */
class RightPaneViewModel(
    private val defaultDeviceRepository: DeviceSelectionRepository,
    private val fidataControllerRepository: PlayerController,
    private val currentServerForRightRepository: CurrentFileRepository,
    private val fidataFileApi: FidataFileApi,
    private val fileOperationRepository: FileOperationRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), RightPaneDataSource {

    /**
     * Holds every subscription, including the per-call CompositeDisposable from loadNextPage and
     * the current listingDisposable.
     */
    private val disposables = CompositeDisposable()

    /**
     * Becomes true only when a server whose IP address matches the device host is found. After
     * that, loadNextPage returns at once.
     */
    private var serverResolved = false

    // The storage or file listing load currently in flight, if any.
    private var listingDisposable: Disposable? = null

    /**
     * Breadcrumb stack. Its last element decides what resultLiveData lists, because resultLiveData
     * observes it in init.
     */
    private val pathList = MediatorLiveData<List<FilePathItem>?>()


    override val itemsLiveData: MediatorLiveData<List<FilePathItem>?>
        get() = pathList

    /**
     * Each assignment from the listing paths replaces the whole displayed list; failures come only
     * from the paged file load.
     */
    override val resultLiveData: MediatorLiveData<Result<FileItemList>> =
        MediatorLiveData()

    /**
     * Receives the editable file extension list from FileOperationRepository, unchanged.
     */
    override val pathsLiveData = MutableLiveData<List<String>?>()

    /**
     * Lazy, so the writable-storage subscription starts only the first time loadingState is read.
     */
    private val connectedLiveData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>().also { liveData ->
            currentServerForRightRepository.observeStorageWritable()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { liveData.value = it }
                .addTo(disposables)
        }
    }

    /**
     * Option.None means the default device was not found or the lookup failed; null means no
     * lookup has finished yet. loadStorageList and loadFileListPaged both return early on null.
     */
    private val defaultServer = MutableLiveData<Option<OHDevice>>()

    private val serverList = MutableLiveData<List<FidataFileApiServer>?>()
    private val storageList = MutableLiveData<List<FidataFileApiStorage>?>()

    /**
     * Registering pathList as a source means any later assignment to pathList immediately triggers
     * a new listing on the main thread.
     */
    init {
        resultLiveData.addSource(pathList) { items ->
            onPathListChanged(items)
        }

        fileOperationRepository.getEditableFileExt()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { items ->
                onPathNamesChanged(items)
            }
            .addTo(disposables)

    }

    /**
     * Chooses the listing from the last path item. Null or empty gives an empty list; root lists
     * the cached servers; a server item loads storages; anything else loads files. For example,
     * [Root, Server, Storage("internal")] builds the path "/" and reports INTERNAL_ROOT.
     */
    private fun onPathListChanged(items: List<FilePathItem>?) {
        // CompositeDisposable.remove also disposes, so a listing still in flight for the previous
        // path is cancelled before the new one starts.
        listingDisposable?.let(disposables::remove)
        // Each branch yields a ListingKind, which is passed to updateFileOperationState at the end
        // whatever branch ran.
        val listingKind = if (items.isNullOrEmpty()) {
            resultLiveData.value = Result.success(FileItemList.FileItemListData(emptyList()))
            FileOperationRepository.ListingKind.UNKNOWN
        } else if (items.last() is FilePathItem.RootPathItem) {
            // root item. select root item.
            val serverItems = serverList.value?.map {
                FileListItem.ServerItemData(
                    itemId = extractServerName(it.hostname),
                    subtitle = it.icon,
                    hostName = it.hostname
                )
            } ?: emptyList()
            // Server entries come from serverList, which is filled in onDeviceResult; before that,
            // the root listing is empty.
            resultLiveData.value =
                Result.success(FileItemList.FileItemListData(serverItems))
            FileOperationRepository.ListingKind.SERVER
        } else if (items.last() is FilePathItem.ServerPathItemData) {
            // Runs asynchronously; the result arrives later through onStorageListLoaded.
            loadStorageList()
            FileOperationRepository.ListingKind.STORAGE
        } else {
            // select path item.
            val path = buildPathString(items)
            // The result arrives later through onFileListLoaded, which also stores the path.
            loadFileListPaged(path)
            // The nullable cast returns null when the path has no storage item, and the result
            // then falls to FILE_DIR.
            val selectedStorageItemData =
                items.find { it is FilePathItem.StoragePathItemData } as FilePathItem.StoragePathItemData?
            if (selectedStorageItemData?.title == "internal" && path == "/") {
                // Only the literal storage name "internal" at path "/" counts as the internal
                // root.
                FileOperationRepository.ListingKind.INTERNAL_ROOT
            } else {
                FileOperationRepository.ListingKind.FILE_DIR
            }
        }
        // Runs before any asynchronous load finishes, so the repository learns the listing kind
        // ahead of the data.
        updateFileOperationState(listingKind)
    }

    private fun onPathNamesChanged(items: List<String>) {
        pathsLiveData.value = items
    }

    /**
     * Lists storages of the selected host on the default device. Without a host name or a finished
     * device lookup, it returns without touching resultLiveData.
     */
    private fun loadStorageList() {
        val hostName = currentServerForRightRepository.hostName
        val currentServer = defaultServer.value
        // A non-null Option can still be None, which the next line also rejects.
        if (currentServer == null || hostName == null) return
        val currentDevice = currentServer.valueOrNull() ?: return
        // A fresh accumulator on every call, so storages from earlier loads are never merged in.
        val res = mutableListOf<FidataFileApiStorage>()
        // Assigned to listingDisposable so that the next path change can cancel it.
        listingDisposable = fidataFileApi.getStorageList(currentDevice.location, hostName)
            .subscribeOn(schedulerProvider.io())
            .map { extractStorageItems(it) }
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                { onStorageListLoaded(res, it) },
                { err -> onStorageListError(err) }
            ).addTo(disposables)


    }

    /**
     * Returns the response's storage list as is.
     */
    private fun extractStorageItems(storageListResult: StorageListResponse): List<FidataFileApiStorage> {
        return storageListResult.storages
    }

    /**
     * Caches the storages in storageList, then shows them as StorageItemData entries with their
     * writable flags.
     */
    private fun onStorageListLoaded(
        res: MutableList<FidataFileApiStorage>,
        it: List<FidataFileApiStorage>
    ) {
        res.addAll(it)
        storageList.value = res.toList()

        val items = mutableListOf<FileListItem>()

        val storageListInResult = storageList.value?.map { storage ->
            FileListItem.StorageItemData(
                itemId = storage.storagename,
                isWritable = storage.writable
            )
        } ?: emptyList()

        items.addAll(storageListInResult)
        resultLiveData.value = Result.success(FileItemList.FileItemListData(items))
    }

    /**
     * Clears the cache only. resultLiveData keeps whatever it last showed.
     */
    private fun onStorageListError(err: Throwable) {
        Timber.e(err, "getFidataStorageList error")
        storageList.value = null
    }


    /**
     * Loads every page of a directory listing and shows the merged result once the last page
     * arrives. It returns silently if the device, host or storage is unknown.
     */
    private fun loadFileListPaged(path: String) {
        listingDisposable?.let(disposables::remove)
        val hostName = currentServerForRightRepository.hostName
        val storageName = currentServerForRightRepository.storageName
        // valueOrNull() is checked here, so the !! on the device below cannot fail.
        if (defaultServer.value == null || defaultServer.value!!.valueOrNull() == null || hostName == null || storageName == null) {
            return
        }

        val currentDevice = defaultServer.value!!.valueOrNull()!!

        // Page size sent as the request count.
        val pageSize = MAX_PAGE_COUNT
        // Running total of returned items. It is shared across the threads that handle pages and
        // read by handleFilePage to compute the next start index.
        val totalReturnedCount = Ref.IntRef() // 別スレッドから参照あり
        // Serialized because onNext and onComplete are called from inside page handling, which can
        // run on other threads than the first onNext.
        val startIndexObservableSubject = PublishSubject.create<Int>().toSerialized()
        // Each start index emitted fetches one page. reduce concatenates pages in arrival order
        // and emits only after the subject completes.
        listingDisposable = startIndexObservableSubject
            .observeOn(schedulerProvider.computation())
            .flatMap { startIndex ->
                return@flatMap fetchFilePage(
                    currentDevice,
                    hostName,
                    storageName,
                    path,
                    pageSize,
                    totalReturnedCount,
                    startIndexObservableSubject,
                    startIndex
                )
            }
            .reduce { totalItems: List<FidataFileApiFile>, newItems: List<FidataFileApiFile> ->
                return@reduce appendItems(totalItems, newItems)
            }
            .map { totalItems ->
                mapToFileList(
                    currentDevice,
                    hostName,
                    storageName,
                    path,
                    totalItems
                )
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                { fileList ->
                    onFileListLoaded(path, fileList)
                },
                { err ->
                    onFileListError(err)
                }
            )
            .addTo(disposables)

        // Kicks off the loop with the first page; later indices are emitted by handleFilePage.
        startIndexObservableSubject.onNext(0)
    }

    /**
     * Requests one page starting at startIndex. It maps the response through handleFilePage, which
     * decides whether another page is needed.
     */
    private fun fetchFilePage(
        currentDevice: OHDevice,
        hostName: String,
        storageName: String,
        path: String,
        pageSize: Int,
        totalReturnedCount: Ref.IntRef,
        startIndexObservableSubject: Subject<Int>,
        startIndex: Int
    ): Observable<List<FidataFileApiFile>> {
        return fidataFileApi.listFiles(
            currentDevice.location,
            hostName,
            storageName,
            path,
            startIndex,
            pageSize
        )
            .toObservable()
            .map { files ->
                return@map handleFilePage(
                    totalReturnedCount,
                    currentDevice,
                    startIndexObservableSubject,
                    files
                )
            }
    }

    /**
     * Returns a new list of the earlier items followed by the new page; neither input is modified.
     */
    private fun appendItems(
        totalItems: List<FidataFileApiFile>,
        newItems: List<FidataFileApiFile>
    ): List<FidataFileApiFile> {
        val result = totalItems.toMutableList()
        result.addAll(newItems)
        return result
    }

    /**
     * Advances the shared total and either requests the next page or ends the stream. Example:
     * with totalMatches 320 and page size 150, totals go 150, 300, 320, emitting 150 and 300, then
     * completing.
     */
    private fun handleFilePage(
        totalReturnedCount: Ref.IntRef,
        currentDevice: OHDevice,
        startIndexObservableSubject: Subject<Int>,
        files: FidataFileApiFileList
    ): List<FidataFileApiFile> {
        // Mutates the shared counter before the comparison, so the next start index equals the
        // number of items received so far.
        totalReturnedCount.element += files.numberReturned
        Timber.d("result ohDevice.location=${currentDevice}.location numberReturned=${files.numberReturned}, totalMatches=${files.totalMatches}")
        // A page with zero items also ends the loop, even if totalMatches has not been reached, so
        // requests cannot repeat forever.
        if (files.numberReturned != 0 && files.totalMatches != totalReturnedCount.element) {
            // 次ページを取得するため、開始インデックスを流す。
            startIndexObservableSubject.onNext(totalReturnedCount.element)
        } else {
            // 終了。
            startIndexObservableSubject.onComplete()
        }
        // The page's items are returned for reduce, whichever branch ran.
        val items = files.result
        return items
    }

    /**
     * Adapts the merged items to list items using the device URL and the current host, storage and
     * path.
     */
    private fun mapToFileList(
        currentDevice: OHDevice,
        hostName: String,
        storageName: String,
        path: String,
        totalItems: List<FidataFileApiFile>
    ): FileItemList.FileItemListData {
        return buildFileItemList(
            currentDevice.location,
            hostName,
            storageName,
            path,
            totalItems
        )
    }

    /**
     * Persists the path before publishing, so the repository's file path matches the list the UI
     * is about to receive.
     */
    private fun onFileListLoaded(path: String, fileList: FileItemList.FileItemListData) {
        selectStorage(path)
        resultLiveData.value = Result.success(fileList)
    }

    private fun onFileListError(err: Throwable) {
        Timber.e(err, "getFidataFileList error.")
        resultLiveData.value = Result.failure<FileItemList>("getFidataFileList error.", err)
    }

    private fun onConnected() {
    }

    /**
     * Stores the path on the IO scheduler; the completion result is not observed.
     */
    private fun selectStorage(path: String) {
        currentServerForRightRepository.setFilePath(path)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Keeps the text before the first dot, for example "fidata.local" becomes "fidata". A name
     * without dots is returned whole.
     */
    private fun extractServerName(server: String): String {
        // hostname
        return server.split(".")[0]
    }

    /**
     * Has no subscribeOn, so the repository call starts on the calling thread. Passing null clears
     * the host selection.
     */
    private fun selectServer(serverName: String?) {
        currentServerForRightRepository.setHostName(serverName)
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Records the storage name and its writable flag; callers that clear state pass null and rely
     * on the false default.
     */
    private fun setServerState(serverName: String?, isWritable: Boolean = false) {
        currentServerForRightRepository.setStorage(serverName, isWritable)
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Maps each API entry to a ContentItemData according to FileType. Directories are flagged as
     * internal root only inside storage "internal" at path "/".
     */
    private fun buildFileItemList(
        url: URL,
        hostName: String,
        storageName: String,
        path: String,
        result: List<FidataFileApiFile>
    ): FileItemList.FileItemListData {
        val items = mutableListOf<FileListItem>()
        items.addAll(
            result.map { item ->
                val fileType = FileType.fromType(item.type)
                when (fileType) {
                    // isWritable is read from isEmpty2() while the list is built, not per item
                    // from the API.
                    FileType.DIRECTORY ->
                        FileListItem.ContentItemData(
                            isDirectory = true,
                            itemId = item.name,
                            location = url.toString(),
                            path = path,
                            host = hostName,
                            storageName = storageName,
                            url = item.url,
                            modifiedDate = item.date,
                            size = item.size,
                            isInternalRootDirectory = storageName == "internal" && path == "/",
                            isWritable = this.isEmpty2()
                        )
                    // Files are never marked as internal root directories.
                    FileType.FILE ->
                        FileListItem.ContentItemData(
                            isDirectory = false,
                            itemId = item.name,
                            location = url.toString(),
                            path = path,
                            host = hostName,
                            storageName = storageName,
                            url = item.url,
                            modifiedDate = item.date,
                            size = item.size,
                            isInternalRootDirectory = false,
                            isWritable = this.isEmpty2()
                        )
                }
            }
        )

        return FileItemList.FileItemListData(items)
    }

    /**
     * Looks for the device whose UDN matches the stored default. If found, it fetches that
     * device's server list; otherwise it emits None without a network call.
     */
    private fun findDeviceByUdn(devices: List<OHDevice>): Observable<Option<Pair<OHDevice, List<FidataFileApiServer>>>> {
        val defaultDevice = devices.find { device ->
            device.udn == defaultDeviceRepository.getDefaultServerDeviceUdn()
        }
        // None here leads onDeviceResult to clear all server and storage state.
        if (defaultDevice == null)
            return Observable.just(Option.None)

        // The fetched servers are paired with the device, so onDeviceResult gets both in one
        // emission.
        return fidataFileApi.getServerList(defaultDevice.location).toObservable()
            .map { deviceInfo: DeviceInfoResponse ->
                Option.of(defaultDevice to deviceInfo.servers)
            }
    }

    /**
     * Applies a lookup result on the main thread. It disposes the loadNextPage subscription once
     * the local server is resolved, which stops further device emissions.
     */
    private fun onDeviceResult(
        it: Option<Pair<OHDevice, List<FidataFileApiServer>>>,
        disposable: CompositeDisposable
    ) {
        when (it) {
            is Option.Some -> {
                // The server list is cached even when no local server matches, so the root listing
                // can still show it.
                val (device, servers) = it.value
                defaultServer.value = Option.of(device)
                serverList.value = servers
                // The local server is the one whose IP address equals the device URL's host.
                val localServer = servers.find { it.ipAddress == device.location.host }
                if (localServer != null) {
                    serverResolved = true
                    selectServer(localServer.hostname)
                }
                // Resetting the path to root only triggers onPathListChanged, which lists the
                // servers just cached.
                val items = mutableListOf<FilePathItem>(FilePathItem.RootPathItem)
                itemsLiveData.value = items
                onConnected()
            }
            // Clears device, servers, host and storage, leaving pathList as it was.
            Option.None -> {
                defaultServer.value = Option.None
                serverList.value = null

                selectServer(null)
                storageList.value = null
                setServerState(null)
            }
        }
        // Without a match, the subscription stays alive, so later device emissions can still
        // resolve the server.
        if (serverResolved) {
            disposable.dispose()
        }
    }

    /**
     * Clears the same state as the None case; the error itself is not logged or shown.
     */
    private fun onDeviceError(it: Throwable?) {
        defaultServer.value = Option.None
        serverList.value = null
        selectServer(null)
        storageList.value = null
        setServerState(null)
    }

    /**
     * Sends the listing kind to FileOperationRepository on the IO scheduler without waiting for
     * it.
     */
    private fun updateFileOperationState(listingKind: FileOperationRepository.ListingKind) {
        fileOperationRepository.setRightPaneDirectory(listingKind)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /**
     * Clearing disposes the nested CompositeDisposable from loadNextPage along with any listing in
     * flight.
     */
    override fun onCleared() {
        this.disposables.clear()
        super.onCleared()
    }

    /**
     * Starts or restarts the default device and server lookup.
     */
    override fun loadNextPage() {
        // Once a local server has been found, repeated calls do nothing.
        if (serverResolved) return

        // A child container, so onDeviceResult can dispose this lookup alone without clearing
        // other subscriptions.
        val disposable = CompositeDisposable()
        disposables.add(disposable)

        // Device discovery runs on IO; the matching and server-list request happen inside flatMap
        // before results reach the main thread.
        fidataControllerRepository.getServerDevices()
            .subscribeOn(schedulerProvider.io())
            .flatMap { devices -> this@RightPaneViewModel.findDeviceByUdn(devices) }
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                { onDeviceResult(it, disposable) },
                { onDeviceError(it) }
            ).addTo(disposable)
    }

    /**
     * True only when isEmpty2() is true and the path ends in a non-internal storage or a directory
     * item.
     */
    override fun hasPendingOperation(): Boolean {
        val pathItems = pathList.value
        // Checked in order, so a false isEmpty2() wins over any path state.
        when {
            !isEmpty2() ->
                return false

            pathItems == null ->
                return false

            pathItems.isEmpty() ->
                return false

            else ->
                return when (val item = pathItems.lastOrNull()) {
                    null -> false
                    is FilePathItem.StoragePathItemData -> item.title != "internal"
                    is FileItemContracts.DirectoryPathItem -> true
                    else -> false
                }
        }
    }

    /**
     * Steps back one level by dropping the last path item; a trailing root item is kept, and the
     * list is still reassigned, which reloads the listing.
     */
    override fun clearSelection() {
        if (pathList.value != null && pathList.value!!.isNotEmpty()) {
            val pathItemList = pathList.value!!.toMutableList()
            if (pathItemList.last() !is FilePathItem.RootPathItem) {
                val pathItem = pathItemList.last()
                pathItemList.remove(pathItem)
            }
            pathList.value = pathItemList
        }
    }

    /**
     * Stores the storage selection in the repository, then appends a storage path item, which
     * makes onPathListChanged load that storage's root. A null pathList stays null.
     */
    override fun applyFilter(storageItemData: FileListItem.StorageItemData) {
        setServerState(storageItemData.itemId, storageItemData.isWritable)
        var items = pathList.value
        items = items?.toMutableList()
        items?.add(
            FilePathItem.StoragePathItemData(
                storageItemData.itemId,
                storageItemData.isWritable
            )
        )
        pathList.value = items
    }

    /**
     * Truncates the path back to the given item, keeping it as the last entry. Root keeps only the
     * first element.
     */
    override fun addItem(pathItemData: FilePathItem) {
        val pathList = pathList.value
        if (pathList != null) {
            // The index is one past the kept item. If no item's title matches, indexOfFirst gives
            // -1, so the index is 0 and the whole path is cleared.
            val index: Int =
                if (pathItemData is FilePathItem.RootPathItem) {
                    1
                } else {
                    // Matches on title alone, so the first item with an equal title decides where
                    // the path is cut.
                    1 + pathList.indexOfFirst { pathListItem ->
                        pathListItem is FileItemContracts.PathItemWithTitle &&
                            pathListItem.title == (pathItemData as FileItemContracts.PathItemWithTitle).title
                    }
                }
            val clone = pathList.toMutableList()
            // Clearing a subList view removes those elements from the clone in place.
            clone.subList(index, pathList.size).clear()
            this.pathList.value = clone
        }
    }

    /**
     * Appends the chosen server or directory as the new last path item. If the current last item
     * is of the same kind, it is replaced rather than stacked.
     */
    override fun setSortOption(itemData: FileListItem) {
        var items = pathList.value
        items = items?.toMutableList()
        if (items != null) {
            // A directory item is replaced only when both its title and path equal the chosen
            // entry's.
            val lastPathItem = items.lastOrNull()
            if (lastPathItem != null) {
                if (itemData is FileListItem.ServerItemData) {
                    if (lastPathItem is FilePathItem.ServerPathItemData) {
                        items.remove(lastPathItem)
                    }
                } else if (itemData is FileListItem.StorageItemData) {
                    if (lastPathItem is FilePathItem.StoragePathItemData) {
                        items.remove(lastPathItem)
                    }
                } else if (itemData is FileListItem.ContentItemData) {
                    // The safe cast yields null for non-directory items, which are then left in
                    // place.
                    val lastPathItemData =
                        (lastPathItem as? FilePathItem.DirectoryPathItemData)
                    if (lastPathItemData != null && itemData.itemId == lastPathItemData.title && itemData.path == lastPathItemData.path) {
                        items.remove(lastPathItem)
                    }
                }
            }
            // Only server items and selectable content items produce a path item; any other kind
            // throws IllegalStateException after the removal above.
            val pathItem =
                if (itemData is FileListItem.ServerItemData) {
                    selectServer(itemData.hostName)
                    FilePathItem.ServerPathItemData(title = itemData.itemId)
                } else if (itemData is FileListItem.ContentItemData) {
                    if (itemData.isSelectable) {
                        FilePathItem.DirectoryPathItemData(
                            itemData.itemId,
                            itemData.path
                        )
                    } else {
                        throw IllegalStateException("unsupported path type. file=${this}")
                    }
                } else {
                    throw IllegalStateException("unsupported path type. file=${this}")
                }
            items.add(pathItem)
        }
        // Reassigning even an unchanged list triggers a new listing through onPathListChanged.
        pathList.value = items
    }

    /**
     * Reads the repository's isStorageWritable value directly on each call.
     */
    override fun isEmpty2(): Boolean {
        return currentServerForRightRepository.isStorageWritable
    }

    /**
     * Reading this starts the lazy writable-storage subscription in connectedLiveData.
     */
    override val loadingState: LiveData<Boolean>
        get() = connectedLiveData

    /**
     * Joins directory titles with "/". The first directory after a storage item reuses the
     * storage's "/". Example: [Root, Server, Storage, Dir("music"), Dir("jazz")] gives
     * "/music/jazz".
     */
    private fun buildPathString(items: List<FilePathItem>): String {
        val path = StringBuffer()
        // Root and server items add nothing, so a path ending at a storage item is just "/".
        items.forEachIndexed { index, item ->
            if (item is FilePathItem.DirectoryPathItemData) {
                if (items.isNotEmpty()) {
                    // Looks one item back to avoid a double slash directly after the storage
                    // prefix.
                    if (items[index - 1] !is FilePathItem.StoragePathItemData) {
                        path.append("/")
                    }
                }
                path.append(item.title)
            } else if (item is FilePathItem.StoragePathItemData) {
                path.append("/")
            }
        }
        return path.toString()
    }

    /**
     * Reloads the file listing for the current storage or directory, bypassing pathList so the
     * breadcrumb is unchanged. At root or server level it does nothing.
     */
    override fun refresh() {
        val items = pathList.value
        if (items != null) {
            // A storage at the end always means the storage root "/".
            val path = when (items.lastOrNull()) {
                is FilePathItem.StoragePathItemData -> {
                    "/"
                }

                is FileItemContracts.DirectoryPathItem -> {
                    buildPathString(items)
                }

                else -> {
                    null
                }
            }
            // loadFileListPaged cancels any listing in flight before starting the new one.
            if (path != null) this@RightPaneViewModel.loadFileListPaged(path)
        }
    }

    companion object {
        /**
         * Number of entries requested per file-list page.
         */
        private const val MAX_PAGE_COUNT = 150
    }
}
