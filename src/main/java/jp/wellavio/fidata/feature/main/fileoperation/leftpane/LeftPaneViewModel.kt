/*
 * Drives the left pane of a file browser as a breadcrumb of path items (root, server, storage,
 * directories) held in pathList, and every change to that list is observed in init and turned into
 * a listing in fileListResult plus a ListingKind sent to the file operation repository.
 * setPathParts starts the flow: it finds the device by UDN, fetches its server list and seeds
 * pathList with root and server, which loads the storages, picks a starting storage and then
 * either the "contents" folder or the segments of a given path. selectFile, applySort and
 * clearSelection only edit pathList, and the observer does the fetching. The chosen host name,
 * storage and path are written to the current file store, and later loads read the host name and
 * storage back from it. Every subscription is collected in disposables and ends in onCleared.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.cache.provider.FidataFileApi
import app.preferences.CurrentFileStore
import app.preferences.DeviceSelectionRepository
import app.preferences.FileOperationRepository
import app.preferences.PlayerController
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull as orNull
import app.result.Result
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

import jp.wellavio.fidata.data.api.response.FidataFileApiFile
import jp.wellavio.fidata.data.api.response.FidataFileApiServer
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts
import jp.wellavio.fidata.feature.main.fileoperation.FileItemList
import jp.wellavio.fidata.feature.main.fileoperation.FileListItem
import jp.wellavio.fidata.feature.main.fileoperation.FilePathItem
import jp.wellavio.fidata.feature.main.fileoperation.FileType

import java.net.URL

class LeftPaneViewModel(
    /** ホームのデフォルトデバイス情報が保存してあるリポジトリ */
    private val defaultDeviceRepository: DeviceSelectionRepository,
    /** 参照中、再生中の本体情報が保存してあるリポジトリ */
    private val fidataControllerRepository: PlayerController,
    /** 参照中のファイルサーバ情報が保存してあるリポジトリ（ストレージ含む） */
    private val currentFileServerForLeftRepository: CurrentFileStore,
    /** ファイル情報用 API */
    private val fidataFileApi: FidataFileApi,
    /** ファイル操作の Repository */
    private val fileOperationRepository: FileOperationRepository,
    /** スレッド管理用 */
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), LeftPaneDataSource {
    /**
     * RxJava の購読を管理するクラス。
     * ViewModel部分のコルーチンスコープみたいに使う。
     * onCleared で破棄する。
     */
    private val disposables = CompositeDisposable()

    /** devices 取得データ */
    private val defaultServer = MutableLiveData<Option<OHDevice>>()

    /** サーバリスト */
    private val serverList = MutableLiveData<List<FidataFileApiServer>>()

    /** ストレージリスト */
    private val storageList = MutableLiveData<List<FidataFileApiStorage>>()

    /** デフォルト参照先 */
    private val defaultPathFiles = MutableLiveData<FidataFileApiFile>()

    /** サーバ選択フラッグ */
    private var defaultServerFound = false

    /** パスリスト */
    override val pathList: MediatorLiveData<List<FilePathItem>> = MediatorLiveData()

    /** ファイルリスト操作結果 */
    override val fileListResult: MediatorLiveData<Result<FileItemList>> = MediatorLiveData()

    /** メタ情報 */
    override val pathNames: MutableLiveData<List<String>> = MutableLiveData()

    /** 初期パス読み込み完了フラグ */
    private var rootLoaded = false

    /** ストレージ名（指定がある場合のみ） */
    private var storageName: String? = null

    /** path セグメント */
    private var pathSegments: List<String>? = null

    /** path 検索時のインデックス */
    private var pathSegmentIndex = 0

    /** パスリストの変更に応じてファイルリストを更新する */
    init {
        // Runs on the main thread for each pathList assignment. The kind of the last item decides
        // what is listed: empty and root cases fill fileListResult at once, while the storage and
        // content cases start an asynchronous load that fills it later.
        fileListResult.addSource(pathList) {
            // A null or empty list shows an empty success listing.
            val listingKind = if (it.isNullOrEmpty()) {
                fileListResult.value = Result.success(FileItemList.FileItemListData(emptyList()))
                FileOperationRepository.ListingKind.UNKNOWN
            } else when {
                // サーバ一覧の提供 【サーバ一覧】
                it.last() is FilePathItem.RootPathItem -> {
                    fileListResult.value = Result.success(
                        FileItemList.FileItemListData(mutableListOf<FileListItem>().apply {
                            // Servers come from the list cached by setPathParts, so before that
                            // call, or after it failed, the listing is empty. The shown name is
                            // the first label of the host name, and the full host name is passed
                            // as well.
                            val serverItemList = serverList.value?.map { server ->
                                FileListItem.ServerItemData(
                                    shortHostName(server.hostname),
                                    server.icon,
                                    server.hostname
                                )
                            } ?: emptyList()

                            addAll(serverItemList)
                        })
                    )
                    FileOperationRepository.ListingKind.SERVER
                }
                // ストレージ一覧の提供  【ストレージ一覧】
                it.last() is FilePathItem.ServerPathItemData -> {
                    // ストレージの一覧取得呼び出し。
                    loadStorageList()
                    // The storage list arrives asynchronously, and loadStorageList replaces
                    // fileListResult when it does.
                    FileOperationRepository.ListingKind.STORAGE
                }
                // 内容一覧の提供 【内容一覧】
                else -> {
                    // Covers lists ending at a storage or a directory; a list ending at a storage
                    // yields "/", so the storage root is listed.
                    val path = buildPathString(it)
                    // ファイルリストの取得・表示
                    loadFileList(path)

                    // singleOrNull yields null when the list holds no storage item or more than
                    // one, and FILE_DIR is then reported.
                    val notifyPathItem = it
                        .filter { item -> item is FilePathItem.StoragePathItemData }
                        .map { item -> item as FilePathItem.StoragePathItemData }
                        .singleOrNull()

                    // 内部ストレージのルートかどうかで通知する ListingKind が変わる
                    if (notifyPathItem?.title == "internal" && path == "/") {
                        // Only the root of the storage titled "internal" counts as INTERNAL_ROOT;
                        // any other storage root or deeper folder is FILE_DIR.
                        FileOperationRepository.ListingKind.INTERNAL_ROOT
                    } else {
                        FileOperationRepository.ListingKind.FILE_DIR
                    }
                }
            }
            // Sent for every pathList change, even when the load started above later fails.
            notifyFileOperation(listingKind)
        }
    }

    private fun notifyFileOperation(listingKind: FileOperationRepository.ListingKind) {
        // Fire-and-forget write on the io scheduler; its result is not observed here, and it is
        // disposed with the ViewModel.
        fileOperationRepository.setLeftPaneDirectory(listingKind)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun onCleared() {
        // Disposing before the base call stops pending requests from writing LiveData or the store
        // once the ViewModel is cleared.
        disposables.dispose()
        super.onCleared()
    }

    override fun hasSelection(): Boolean {
        // isLoading reads the current storage's writable flag, so nothing counts as selected on a
        // storage that is not writable.
        if (!isLoading) {
            return false
        }
        // Otherwise a non-internal storage or any directory at the end of the path is selectable,
        // and items of other kinds return false.
        return when (val last = pathList.value?.lastOrNull()) {
            is FilePathItem.StoragePathItemData -> last.title != "internal"
            is FileItemContracts.DirectoryPathItem -> true
            else -> false
        }
    }

    /**
     * Steps one level up by dropping the last path item. The root item is never removed, so a list
     * holding only the root stays as it is.
     */
    override fun clearSelection() {
        // 変更ごとに pathList の LiveData に値をセットするのでテンポラリ変数を使う
        val list = pathList.value
        if (list.isNullOrEmpty()) {
            Timber.d("null!")
            return
        }
        // Editing a copy and assigning once makes the init observer run a single time for the new
        // path.
        pathList.value = list.toMutableList()
            .apply {
                if (lastOrNull() !is FilePathItem.RootPathItem) {
                    remove(last())
                }
            }
    }

    override fun setPathParts(deviceId: String?, storageName: String?, path: String?) {
        // Activityの再生成対策
        if (defaultServerFound) return
        // Holds only this lookup so it can be disposed once the default server is found; it is
        // also added to disposables so onCleared ends it otherwise.
        val disposable = CompositeDisposable()
        this.storageName = storageName
        // ついでに path セグメントの用意
        if (path != null) {
            // Example: "/contents/music" splits into ["", "contents", "music"], and starting the
            // index at 1 skips the empty segment before the leading slash.
            this.pathSegments = path.split('/')
            this.pathSegmentIndex = 1
        }

        // 機器一覧から UDN が一致する機器を探し、そのサーバ一覧を取得する
        fidataControllerRepository
            .getServerDevices()
            .subscribeOn(schedulerProvider.io())
            .flatMap { devices ->
                val ohDevice = devices.find {
                    // When deviceId is null, the stored default UDN is read for each device
                    // compared.
                    it.udn == (deviceId ?: defaultDeviceRepository.getDefaultServerDeviceUdn())
                }
                if (ohDevice == null) {
                    // No matching device yields None, which clears the cached and stored server
                    // and storage values below.
                    Observable.just<Option<Pair<OHDevice, List<FidataFileApiServer>>>>(Option.None)
                } else {
                    // Stores the device location through a separate subscription; the server list
                    // request does not wait for it.
                    fileOperationRepository.setServerLocation(ohDevice.location.toString())
                        .subscribeOn(schedulerProvider.io())
                        .subscribe()
                        .addTo(disposables)
                    // The device and its servers travel together so the main-thread handler can
                    // cache both.
                    fidataFileApi
                        .getServerList(ohDevice.location)
                        .toObservable()
                        .map { Option.of(ohDevice to it.servers) }
                }
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ result ->
                if (result is Option.Some) {
                    val (ohDevice, servers) = result.value
                    defaultServer.value = Option.of(ohDevice)
                    serverList.value = servers
                    // The default server is the entry whose IP address equals the host of the
                    // device location. If none matches, serverList is still set but pathList is
                    // left alone and defaultServerFound stays false, so a later call runs the
                    // lookup again.
                    val server = servers.find { it.ipAddress == ohDevice.location.host }
                    if (server != null) {
                        defaultServerFound = true
                        Timber.d("***** detect default server")
                        saveCurrentFileServerId(server.hostname)
                        // Assigning [Root, Server] triggers the init observer, which calls
                        // loadStorageList and so continues the initial navigation.
                        pathList.value = mutableListOf<FilePathItem>().apply {
                            add(FilePathItem.RootPathItem)
                            add(FilePathItem.ServerPathItemData(shortHostName(server.hostname)))
                        }
                        // Fetches the editable extension list alongside the storage request.
                        loadServerMeta()
                    }
                } else if (result is Option.None) {
                    // Clears the cached device, servers and storages and the stored host name and
                    // storage.
                    Timber.d("***** no default server")
                    defaultServer.value = Option.None
                    serverList.value = null
                    saveCurrentFileServerId(null)
                    storageList.value = null
                    saveCurrentStorage(null)
                }
                // Once found, the lookup's own disposable is disposed; the guard at the top keeps
                // later calls, such as after Activity recreation, from repeating it.
                if (defaultServerFound) {
                    disposable.dispose()
                }
            }, {
                // A failed device or server request resets the same state as a missing device.
                defaultServer.value = Option.None
                serverList.value = null
                saveCurrentFileServerId(null)
                storageList.value = null
                saveCurrentStorage(null)
            }).addTo(disposable)
        disposable.addTo(disposables)
    }

    /**
     * 選択されたパス以降をパスリストから削除する。
     */
    override fun selectFile(pathItemData: FilePathItem) {
        // Example: with [Root, Server "a", Storage "internal", Dir "contents"], selecting Storage
        // "internal" finds index 2, so fromIndex is 3 and only "contents" is removed; selecting
        // the root keeps just the first item.
        val list = pathList.value ?: return
        var fromIndex = 1
        if (pathItemData !is FilePathItem.RootPathItem) {
            // Any non-root item must implement PathItemWithTitle or the cast throws. The first
            // item with an equal title is used, and when none matches, indexOfFirst returns -1,
            // fromIndex becomes 0 and the whole list is cleared.
            fromIndex = 1 + list.indexOfFirst {
                it is FileItemContracts.PathItemWithTitle &&
                    it.title == (pathItemData as FileItemContracts.PathItemWithTitle).title
            }
        }
        val newList = list.toMutableList()
        newList.subList(fromIndex, list.size).clear()
        // The shortened list drives the init observer, which reloads the listing of the selected
        // level.
        pathList.value = newList
    }

    /**
     * ファイルリスト選択
     */
    override fun applySort(itemData: FileListItem) {
        val oldFileList = pathList.value
        // When pathList holds no value, newList stays null and null is written back.
        var newList: MutableList<FilePathItem>? = null
        if (oldFileList != null) {
            newList = oldFileList.toMutableList()
            // If the last item is at the same level as the choice, it is removed first so the
            // choice replaces it instead of nesting under it; for content items this happens only
            // when both name and parent path equal the current directory's title and path.
            val currentItem = newList.lastOrNull()
            if (currentItem != null) {
                // カレントフォルダ指定動作の場合はリムーブ
                if (itemData is FileListItem.ServerItemData) {
                    if (currentItem is FilePathItem.ServerPathItemData) {
                        newList.remove(currentItem)
                    }
                } else if (itemData is FileListItem.StorageItemData) {
                    if (currentItem is FilePathItem.StoragePathItemData) {
                        newList.remove(currentItem)
                    }
                } else if (itemData is FileListItem.ContentItemData) {
                    val directoryItem = currentItem as? FilePathItem.DirectoryPathItemData
                    if (directoryItem != null && itemData.itemId == directoryItem.title && itemData.path == directoryItem.path) {
                        newList.remove(currentItem)
                    }
                }
            }
            val item: FilePathItem
            if (itemData is FileListItem.ServerItemData) {
                // Saved before pathList changes, because loadStorageList, which the observer
                // starts for the new server item, reads the host name from the store.
                saveCurrentFileServerId(itemData.hostName)
                // 次階層のビルド
                item = FilePathItem.ServerPathItemData(itemData.itemId)
            } else if (itemData is FileListItem.StorageItemData) {
                // The storage name and writable flag are stored for loadFileList and for
                // isLoading.
                saveCurrentStorage(itemData.itemId, itemData.isWritable)
                // 次階層のビルド
                item = FilePathItem.StoragePathItemData(itemData.itemId, itemData.isWritable)
            } else {
                // Only directory content items can be entered; a file or any other item type
                // throws.
                if (itemData !is FileListItem.ContentItemData) {
                    throw IllegalStateException("unsupported path type. file=$this")
                }
                if (!itemData.isDirectory) {
                    throw IllegalStateException("unsupported path type. file=$this")
                }
                // 選択追加
                item = FilePathItem.DirectoryPathItemData(itemData.itemId, itemData.path)
            }
            // The observer then lists the new level.
            newList.add(item)
        }
        pathList.value = newList
    }

    override val isLoading: Boolean
        get() {
            // Returns the writable flag of the storage saved in the store; hasSelection and each
            // built content item use it.
            return currentFileServerForLeftRepository.isStorageWritable
        }

    /** 初期読み込み完了通知 */
    private val _loadingState = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Read-only view; after the initial false, markRootLoaded is the only writer.
     */
    override val loadingState: LiveData<Boolean> = _loadingState

    /**
     * Built on first access, which is when the subscription to the store's writable flag starts;
     * each emission is copied to the LiveData on the main thread.
     */
    override val emptyState: LiveData<Boolean> by lazy {
        val mutableLiveData = MutableLiveData<Boolean>()
        currentFileServerForLeftRepository.getStorageWritableObservable()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                mutableLiveData.value = it
            }
            .addTo(disposables)
        mutableLiveData
    }

    override fun refresh() {
        // Reloads the current listing without changing pathList or resending the ListingKind.
        val list = pathList.value ?: return
        // At root or server level the path is null and nothing is reloaded.
        val path = when (list.lastOrNull()) {
            is FilePathItem.StoragePathItemData -> "/"
            is FileItemContracts.DirectoryPathItem -> buildPathString(list)
            else -> null
        } ?: return

        // loadFileList still publishes only if this path matches pathList when the response
        // arrives.
        loadFileList(path)
    }

    /**
     * デフォルト端末のメタ情報取得
     */
    private fun loadServerMeta() {
        // Needs the device cached by setPathParts. The extension list goes both to the repository
        // and to pathNames, and errors are only logged.
        if (defaultServer.value == null) return
        fidataFileApi
            .getMetaExtList(defaultServer.value!!.orNull()!!.location)
            .map {
                it.extlist
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(onError = {
                Timber.e(it, "getFidataGetMetaExtlist error")
            }, onSuccess = {
                fileOperationRepository.setEditableFileExt(it)
                    .subscribeOn(schedulerProvider.io())
                    .subscribe()
                    .addTo(disposables)
                pathNames.value = it
            })
    }

    /**
     * ストレージリスト取得
     */
    private fun loadStorageList() {
        // The host name comes from the store, saved by setPathParts or applySort; without it or a
        // cached device nothing is requested.
        val deviceGuid = currentFileServerForLeftRepository.hostName
        if (defaultServer.value == null || deviceGuid == null) {
            return
        }
        val ohDevice = defaultServer.value!!.orNull()!!
        val resultItems = mutableListOf<FidataFileApiStorage>()

        fidataFileApi
            .getStorageList(ohDevice.location, deviceGuid)
            .subscribeOn(schedulerProvider.io())
            .map {
                it.storages
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ storages ->
                resultItems.addAll(storages)
                // The storages become selectable items, each keeping its writable flag.
                storageList.value = resultItems.toList()
                // ストレージ選択リストの追加
                fileListResult.value = Result.success(
                    FileItemList.FileItemListData(mutableListOf<FileListItem>().apply {
                        addAll(storageList.value?.map {
                            FileListItem.StorageItemData(
                                it.storagename,
                                it.writable
                            )
                        } ?: emptyList())
                    })
                )

                // Only the first storage listing picks a starting storage; later listings from
                // user navigation just show the storages.
                if (!rootLoaded) {
                    // 指定ストレージ（指定なしは internal）を後方から探す
                    val nextStorage = resultItems.asSequence()
                        .toList()
                        .lastOrNull {
                            // lastOrNull means that among several storages with the wanted name
                            // the last one is taken; without a given name "internal" is sought.
                            it.storagename == (storageName ?: "internal")
                        }
                    if (nextStorage != null) {
                        saveCurrentStorage(nextStorage.storagename, nextStorage.writable)
                        // Appending the storage makes the observer list its root.
                        pathList.value =
                            pathList.value
                                ?.toMutableList()
                                ?.apply {
                                    add(
                                        FilePathItem.StoragePathItemData(
                                            nextStorage.storagename,
                                            nextStorage.writable
                                        )
                                    )
                                }
                    } else {
                        // With no matching storage, the initial navigation ends here at storage
                        // level.
                        markRootLoaded()
                        saveCurrentStorage(null)
                    }
                    // Called in both branches; it reads the storage from the store and returns
                    // early when none is set.
                    loadDefaultPathFiles()
                }
            }, {
                Timber.e(it, "getFidataStorageList error")
                markRootLoaded()
                storageList.value = null
                saveCurrentStorage(null)
            })
            .addTo(disposables)
    }

    /** デフォルト参照先リスト取得 */
    private fun loadDefaultPathFiles() {
        val deviceGuid = currentFileServerForLeftRepository.hostName
        val browseKind = currentFileServerForLeftRepository.storageName
        if (defaultServer.value == null || deviceGuid == null || browseKind == null) {
            return
        }

        // With a path from setPathParts, its segments are followed instead of looking for
        // "contents".
        if (!rootLoaded && pathSegments != null) {
            // path 指定がある場合はルートから順に辿る
            loadPathFiles("/")
            return
        }

        val ohDevice = defaultServer.value!!.orNull()!!
        val resultItems = mutableListOf<FidataFileApiFile>()
        // Only the first 10 entries of the storage root are fetched, so "contents" is found only
        // if it is among them.
        fidataFileApi
            .listFiles(
                ohDevice.location,
                deviceGuid,
                browseKind,
                "/",
                0,
                10
            )
            .subscribeOn(schedulerProvider.io())
            .map {
                it.result
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ files ->
                resultItems.addAll(files)
                // Only the initial navigation appends the folder; rootLoaded is set first so this
                // runs once.
                if (!rootLoaded) {
                    markRootLoaded()
                    defaultPathFiles.value = resultItems.asSequence()
                        .toList()
                        .find {
                            it.name == "contents"
                        }

                    val contents = defaultPathFiles.value
                    // Without a "contents" folder the path stays at the storage root, which the
                    // observer already lists.
                    if (contents != null) {
                        pathList.value =
                            pathList.value?.toMutableList()?.apply {
                                add(
                                    FilePathItem.DirectoryPathItemData(
                                        contents.name, "/"
                                    )
                                )
                            }
                    }
                }
            }, {
                Timber.e(it, "getDefaultPathFileList error")
                markRootLoaded()
            })
            .addTo(disposables)
    }

    /**
     * 初期読み込み完了を１度だけ通知する
     */
    private fun markRootLoaded() {
        // Example: the first call sets rootLoaded and emits true then null to active observers, so
        // the true acts as a one-time signal; later calls do nothing.
        if (!rootLoaded) {
            rootLoaded = true
            _loadingState.value = true
            _loadingState.value = null
        }
    }

    private fun buildPathString(list: List<FilePathItem>): String {
        // Root and server items add nothing, a storage adds "/", and a directory adds its title,
        // preceded by "/" unless it directly follows the storage. Example: [Root, Server, Storage,
        // Dir "a", Dir "b"] gives "/" + "a" + "/b" = "/a/b".
        return StringBuffer().apply {
            list.forEachIndexed { index, it ->
                // パス合成
                when (it) {
                    is FilePathItem.DirectoryPathItemData -> {
                        // フォルダのパス
                        if (list.isNotEmpty() && list[index - 1] !is FilePathItem.StoragePathItemData) {
                            append("/")
                        }
                        append(it.title)
                    }
                    is FilePathItem.StoragePathItemData -> { // ストレージそのもの
                        // パス追加
                        append("/")
                    }
                    else -> {}
                }
            }
        }.toString()
    }

    /**
     * 左ウィンドウのストレージを更新。
     */
    private fun saveCurrentStorage(
        storageName: String?, writable: Boolean = false
    ) {
        // Passing null clears the storage, and writable defaults to false.
        currentFileServerForLeftRepository
            .setStorage(storageName, writable)
            .subscribe()
            .addTo(disposables)
    }

    /**
     * 左ウィンドウのサーバーIDをセット。
     */
    private fun saveCurrentFileServerId(guid: String?) {
        // null clears the current server in the store.
        currentFileServerForLeftRepository
            .setHostName(guid)
            .subscribe()
            .addTo(disposables)
    }

    /**
     * 左ウィンドウのパスを更新。
     */
    private fun saveCurrentFileServerPath(path: String) {
        // Called only after a listing for this path has been published.
        currentFileServerForLeftRepository
            .setPath(path)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    /** パスによるファイルリスト取得 */
    private fun loadFileList(path: String) {
        val deviceGuid = currentFileServerForLeftRepository.hostName
        val browseKind = currentFileServerForLeftRepository.storageName
        // Both the cached device and the stored host name and storage must be present, or nothing
        // is loaded.
        if (defaultServer.value == null || defaultServer.value!!.orNull() == null || deviceGuid == null || browseKind == null) {
            return
        }
        val ohDevice = defaultServer.value!!.orNull()!!
        var totalReturnedCount = 0
        // Page size. Example with totalMatches 320: start 0 returns 150 (total 150), so start 150
        // is requested; 150 more makes 300, so start 300; 20 more makes 320, equal to
        // totalMatches, and the subject completes.
        val count = 150

        // 開始インデックスを流して全件揃うまでページ取得を繰り返す
        val startIndexSubject = PublishSubject.create<Int>().toSerialized()
        // Each start index pushed into the subject triggers one request, and the next index is
        // pushed from the response handler, so pages are fetched one after another. The subject is
        // serialized because onNext and onComplete are called from response threads.
        startIndexSubject
            .observeOn(schedulerProvider.computation())
            .flatMap { startIndex ->
                fidataFileApi
                    .listFiles(
                        ohDevice.location,
                        deviceGuid,
                        browseKind,
                        path,
                        startIndex,
                        count
                    )
                    .toObservable()
                    .map {
                        totalReturnedCount += it.numberReturned
                        Timber.d("result ohDevice.location=${ohDevice.location} numberReturned=${it.numberReturned}, totalMatches=${it.totalMatches}")
                        // An empty page also stops paging, ending the loop even if totalMatches is
                        // never reached.
                        if (it.numberReturned != 0 && it.totalMatches != totalReturnedCount) {
                            startIndexSubject.onNext(totalReturnedCount)
                        } else {
                            startIndexSubject.onComplete()
                        }
                        it.result
                    }
            }
            .reduce { totalItems, newItems ->
                totalItems.toMutableList().apply { addAll(newItems) }
            }
            .map {
                // Runs once, after the subject completes and reduce has joined all pages in order.
                buildFileListItems(ohDevice.location, deviceGuid, browseKind, path, it)
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
                // 最後の選択時のみパス変更
                if (pathList.value?.let { buildPathString(it) } != path) return@subscribe
                // Reached only when path still equals the path of the current pathList, so results
                // for a level the user already left are dropped.
                saveCurrentFileServerPath(path)
                fileListResult.value = Result.success(it)
            }, {
                Timber.e(it, "getFidataFileList error.")
                // A failure of any page, or an unsupported file type in buildFileListItems, ends
                // up here as a failure result.
                fileListResult.value = Result.failure<FileItemList>("getFidataFileList error.", it)
            })
            .addTo(disposables)
        // The first index is pushed only after the chain is subscribed, since a PublishSubject
        // drops items sent before that.
        startIndexSubject.onNext(0)
    }

    /** 指定された path のセグメントを順に辿ってパスリストを組み立てる */
    private fun loadPathFiles(path: String) {
        val deviceGuid = currentFileServerForLeftRepository.hostName
        val browseKind = currentFileServerForLeftRepository.storageName
        val ohDevice = defaultServer.value!!.orNull()!!
        val resultItems = mutableListOf<FidataFileApiFile>()
        if (defaultServer.value == null || deviceGuid == null || browseKind == null) {
            return
        }
        // Requests at most 10 entries of the current path on each step.
        fidataFileApi
            .listFiles(
                ohDevice.location,
                deviceGuid,
                browseKind,
                path,
                0,
                10
            )
            .subscribeOn(schedulerProvider.io())
            .map {
                it.result
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ files ->
                resultItems.addAll(files)
                if (!rootLoaded) {
                    // Example: for "/contents/music", index 1 yields "contents", the next call
                    // yields "music", and index 3 returns null, which ends the walk.
                    val segment = pathSegments!!.getOrNull(pathSegmentIndex++)
                    val nextPath = if (segment != null) {
                        defaultPathFiles.value = resultItems.asSequence()
                            .toList()
                            .find {
                                it.name == segment
                            }
                        // The segment is appended whether or not it is among the fetched entries.
                        // Each append makes the observer list that folder, and results for folders
                        // already passed are dropped by loadFileList's path check.
                        pathList.value =
                            pathList.value?.toMutableList()?.apply {
                                add(FilePathItem.DirectoryPathItemData(segment, "/"))
                            }
                        // The next request uses the path built from the updated list, e.g.
                        // "/contents" after the first step.
                        pathList.value?.let { buildPathString(it) }
                    } else {
                        null
                    }
                    if (nextPath != null) {
                        loadPathFiles(nextPath)
                    } else {
                        // Reaching the end of the segments, like a failed request below, completes
                        // the initial load.
                        markRootLoaded()
                    }
                }
            }, {
                Timber.e(it, "getDefaultPathFileList error")
                markRootLoaded()
            })
            .addTo(disposables)
    }

    /**
     * Maps each entry by its type. Directories are flagged when the listing is the root of the
     * "internal" storage, files never are, and each item gets the current writable flag. Any other
     * type throws, which the calling chain turns into a failure result.
     */
    private fun buildFileListItems(
        location: URL,
        deviceGuid: String,
        browseKind: String,
        path: String,
        response: List<FidataFileApiFile>
    ): FileItemList.FileItemListData {
        return FileItemList.FileItemListData(mutableListOf<FileListItem>().apply {
            addAll(response.map {
                when (FileType.fromType(it.type)) {
                    FileType.DIRECTORY -> {
                        FileListItem.ContentItemData(
                            true,
                            it.name,
                            location.toString(),
                            deviceGuid,
                            browseKind,
                            path,
                            it.url,
                            it.date,
                            it.size,
                            browseKind == "internal" && path == "/",
                            isLoading
                        )
                    }
                    FileType.FILE -> {
                        FileListItem.ContentItemData(
                            false,
                            it.name,
                            location.toString(),
                            deviceGuid,
                            browseKind,
                            path,
                            it.url,
                            it.date,
                            it.size,
                            false,
                            isLoading
                        )
                    }
                    else -> throw IllegalStateException("unsupported file type. file=${this@LeftPaneViewModel}")
                }
            })
        })
    }

    /** ホスト名の先頭ラベルを返す */
    private fun shortHostName(name: String): String {
        // Example: "name.local" gives "name"; a name without dots is returned whole.
        return name.split(".")[0]
    }
}
