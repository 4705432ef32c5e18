/*
 * Exposes a server container's browse results and two controller-driven text values to the UI as
 * LiveData. openRegistrationDialog looks up the server device by UDN and pages through
 * browseDirectChildren by feeding start indexes into a subject. It accumulates every page,
 * rebuilds the list state after each one and posts it to itemListResult on the main thread.
 * Containers stay containers, while items become album headers followed by their songs, and a
 * container-only result may end with a ranking entry. All subscriptions live in one
 * CompositeDisposable cleared in onCleared, and each new browse first disposes the previous one.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.livedata.SingleLiveEvent
import app.result.Result
import app.preferences.BrowseServerStore as BrowseDeviceRepository
import app.preferences.PlayerController as FidataControllerRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.BehaviorSubject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import timber.log.Timber

/**
 * Injected with the controller and browse-server stores, the schedulers and three factories that
 * turn containers, album groups and the ranking entry into list rows.
 */
class ItemListViewModel @Inject constructor(
    private val fidataControllerRepository: FidataControllerRepository,
    private val browseDeviceRepository: BrowseDeviceRepository,
    private val schedulerProvider: SchedulerProvider,
    private val containerItemDataFactory: ContainerItemProvider,
    private val albumItemDataFactory: AlbumItemFactory,
    private val rankingItemDataFactory: ItemListContentsHolder,
) : ViewModel(), ItemListViewModel3 {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Holds the current paging chain so that the next openRegistrationDialog call can stop it
     * before starting another; otherwise an older chain could keep posting pages over the newer
     * list.
     */
    private var browseDisposable: Disposable? = null
    private val mutableItemList = MutableLiveData<Result<ItemListViewModel3.ItemListData>>()
    private val itemList: LiveData<Result<ItemListViewModel3.ItemListData>> = mutableItemList

    /**
     * Subscribes only on first access, and an event reaches the value only when extractUpdateId
     * yields a ContainerUpdateIDs string for the selected server.
     */
    override val subtitle: LiveData<String> by lazy {
        SingleLiveEvent<String>().also { title ->
            fidataControllerRepository
                .getContentDirectoryServiceEvent()
                .subscribeOn(schedulerProvider.io())
                .map { extractUpdateId(it) }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { opt ->
                    opt.valueOrNull()?.let { title.value = it }
                }
                .addTo(compositeDisposable)
        }
    }

    /**
     * Subscribes lazily on first access; each protocol info emission replaces the value, and
     * errors are only logged.
     */
    override val title2: LiveData<String> by lazy {
        MutableLiveData<String>().also { subTitle ->
            fidataControllerRepository
                .getProtocolInfo()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({ subTitle.value = it }, { Timber.e(it) })
                .addTo(compositeDisposable)
        }
    }

    /** 選択中のサーバーデバイスの通知であれば ContainerUpdateIDs を抽出する */
    private fun extractUpdateId(it: Map<*, *>): Option<String> = Option.of(
        if (browseDeviceRepository.getServerDeviceUdn().let { udn ->
            udn != null && udn == it["UDN"]
        }) it["ContainerUpdateIDs"] as? String else null
    )

    override val itemListResult: LiveData<Result<ItemListViewModel3.ItemListData>>
        get() = itemList

    /**
     * Disposes the text subscriptions and any browse chain together.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Items with equal album artist and album share a key, joined with an underscore.
     */
    private fun albumKey(item: OHItem): String =
        "${item.albumArtist}_${item.album}"

    /**
     * Groups only consecutive runs of the same key and keeps input order: keys A, A, B, A give
     * [[A, A], [B], [A]], and an empty list gives no groups.
     */
    private fun groupItemsByAlbum(items: List<OHItem>): List<List<OHItem>> {
        val result = mutableListOf<Pair<String, MutableList<OHItem>>>()
        items.forEach { item ->
            val key = albumKey(item)
            val target =
                if (result.lastOrNull()?.first != key) {
                    val e = mutableListOf<OHItem>()
                    result.add(key to e)
                    e
                } else {
                    result.last().second
                }
            target.add(item)
        }

        return result.map { it.second }
    }

    private fun buildContainerState(
        containers: List<OHContainer>,
        showRankingVisible: Boolean,
    ) = ItemListViewModel3.ItemListData.ContainerItemListData(
        containers
            .map { containerItemDataFactory.createItem(it) }
            .toMutableList<ItemListView.ContainerItem>()
            .apply {
                // The ranking entry goes after all containers, and only when the caller asks for
                // it and the controller reports ranking as enabled.
                if (showRankingVisible && fidataControllerRepository.isRankingEnabled()) {
                    add(rankingItemDataFactory.createRankingItem())
                }
            }
    )

    private fun buildMixedState(
        containers: List<OHContainer>,
        items: List<OHItem>,
        isComposer: Boolean,
    ) = ItemListViewModel3.ItemListData.MixedItemListData(mutableListOf<ItemListViewModel3.ListItemData>().apply {
        // Containers come first, then each album group as its header followed by its songs.
        addAll(containers.map { containerItemDataFactory.createItem(it) })
        groupItemsByAlbum(items).forEach { albumItems ->
            val albumItem = albumItemDataFactory.create(albumItems, isComposer)
            add(albumItem)
            // Each song keeps a reference to its group's header and the joined protocol info of
            // every resource that has one; resources with a null protocolInfo are skipped.
            addAll(
                albumItems.map { item ->
                    ItemListViewModel3.ListItemData.SongItemData(
                        ohItem = item,
                        albumItem = albumItem,
                        protocolInfos = item.resources
                            .filter { it.protocolInfo != null }
                            .map { it.protocolInfo!!.joined }
                    )
                }
            )
        }
    })

    /** アイテムリストの取得エラーをログ出力する */
    private fun logLoadError(e: Throwable) {
        // Reached when the device lookup or any page browse fails, which ends the paging chain.
        Timber.e(e, "loadItemListData error.")
        Result.failure<ItemListViewModel3.ItemListData>("loadItemListData error.", e)
    }

    /** アイテムリストの取得結果を LiveData に設定する */
    private fun postResult(data: ItemListViewModel3.ItemListData) {
        // Runs on the main thread because of observeOn, so the value is set directly.
        mutableItemList.value = Result.success(data)
    }

    /** 取得したリストをコンテナ／アイテムに分類して UI 表示用の [ItemListViewModel3.ItemListData] を構築する */
    private fun buildUiState(
        showRankingVisible: Boolean,
        isComposer: Boolean,
        list: List<Any>,
    ): ItemListViewModel3.ItemListData {
        // Elements that are neither containers nor items are dropped. A single item switches to
        // the mixed layout; with none, only containers and possibly the ranking entry are shown.
        val containers = list.filterIsInstance<OHContainer>()
        val items = list.filterIsInstance<OHItem>()
        return if (items.isEmpty()) {
            buildContainerState(containers, showRankingVisible)
        } else {
            buildMixedState(containers, items, isComposer)
        }
    }

    /** UDN に対応する [OHDevice] を取得する。見つからない場合は例外をスローする */
    private fun findServerDevice(serverDeviceUdn: String, devices: List<OHDevice>): OHDevice =
        devices.firstOrNull { it.udn == serverDeviceUdn }
            ?: throw Exception("server device not found. udn=$serverDeviceUdn")

    /** 現在の browseDisposable を破棄する */
    private fun disposePreviousBrowse() {
        // Skips a null or already disposed chain.
        browseDisposable.let { d ->
            if (d != null && !d.isDisposed) d.dispose()
        }
    }

    override fun openRegistrationDialog(
        serverDeviceUdn: String,
        containerObjectId: String,
        showRankingVisible: Boolean,
        isComposer: Boolean,
    ) {
        disposePreviousBrowse()
        // A running count of objects returned across pages; it is local to this call and becomes
        // the next start index.
        var totalReturnedCount = 0L
        // Serialized so that emissions from inside the browse chain and from this method reach
        // subscribers one at a time.
        val startIndexSubject = BehaviorSubject.create<Long>().toSerialized()
        // startIndexSubject に流した開始位置からページを順に取得し、全件を返し終えるまで次の開始位置を流す。
        // 取得した各ページの結果は蓄積していく。
        val loadSub1 = Observables.combineLatest(
            startIndexSubject,
            fidataControllerRepository.getServerDevices().take(1).map { findServerDevice(serverDeviceUdn, it) }
        ) { startIndex, serverDevice -> startIndex to serverDevice }
            .flatMap { (startIndex, serverDevice) ->
                Timber.d("browseDirectChildren() containerObjectId=$containerObjectId, startIndex=$startIndex")
                // The device list is read only once; if the UDN is missing, findServerDevice
                // throws and the chain ends in logLoadError.
                fidataControllerRepository
                    .browseDirectChildren(serverDevice, containerObjectId, startIndex)
                    .toObservable().map { result ->
                        totalReturnedCount += result.numberReturned
                        Timber.d(
                            "result containerObjectId=$containerObjectId" +
                                    " numberReturned=${result.numberReturned}, totalMatches=${result.totalMatches}"
                        )
                        // With totalMatches 250 and pages of 100, 100 and 50, start indexes 0, 100
                        // and 200 are requested, and the subject completes once the total reaches
                        // 250; an empty page also ends the paging.
                        if (result.numberReturned != 0L && result.totalMatches != totalReturnedCount) {
                            startIndexSubject.onNext(totalReturnedCount)
                        } else {
                            startIndexSubject.onComplete()
                        }
                        // scan appends these objects to everything received so far, so each posted
                        // state covers all pages loaded up to now, not only the latest page.
                        result.objects
                    }
            }
            .scan { totalItems, newItems -> totalItems.toMutableList().apply { addAll(newItems) } }
            .map { buildUiState(showRankingVisible, isComposer, it) }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                { postResult(it) },
                { logLoadError(it) }
            )
        // Kept in both places: browseDisposable lets the next call stop this chain, and the
        // composite disposes of it in onCleared.
        browseDisposable = loadSub1
            .also { it.addTo(compositeDisposable) }

        // Starts paging at index 0; as a BehaviorSubject, the subject replays this value even if
        // the subscription made on the io scheduler attaches afterward.
        startIndexSubject.onNext(0)
    }
}
