/*
 * Searches a media server's all-music container for tracks that match the saved condition filter,
 * shows them as checkable items and saves the finished result as the smart playlist. A call to
 * search() reads the criteria, then combines the selected server with the all-music shortcut. It
 * then pages through the container with browseChildren, which is driven by a subject of start
 * indices, and emits a growing, filtered list after each page. When paging completes, the list
 * goes to smartPlaylistStoreSubject, whose subscription saves it and reports the outcome through
 * searchStatus. The lazy LiveData properties start their work on first read, and every
 * subscription is held in compositeDisposable until onCleared.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search

import timber.log.Timber
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.preferences.PlayerController as ControllerRepository
import app.preferences.ShortcutStore
import app.preferences.SmartPlaylistRepository
import app.data.json.ConditionFilter
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import app.livedata.SingleLiveEvent
import app.result.Result

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem as TrackItemData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SearchViewModel.ServerNotFoundException as NotFoundDefaultServerError
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SearchViewModel.SearchCriteria
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutDisplay

import kotlin.jvm.internal.Ref

/**
 * The primary constructor receives the LiveData holders from outside. Only the secondary
 * constructor subscribes to the save pipeline, so a list completed by a search is stored only when
 * the object was built through it.
 */
class TrackSearchViewModel(
    private val smartPlaylistRepository: SmartPlaylistRepository,
    private val fidataControllerRepository: ControllerRepository,
    private val shortcutRepository: ShortcutStore,
    private val schedulerProvider: SchedulerProvider,
    // 可変
    private val mutableSearchStatus: MutableLiveData<Result<Unit>>,
    private val mutableTrackItems: MutableLiveData<List<TrackItemData>>,
    private val mutableHasSearchCriteria: MutableLiveData<SearchCriteria>,
    private val mutableOnNewTrackItemsEvent: SingleLiveEvent<Void>
) : ViewModel(),
    SearchViewModel {
    override val newTrackItemsEvent: LiveData<Void> = mutableOnNewTrackItemsEvent

    // 検索条件の有無
    override val hasSearchCriteria: LiveData<SearchCriteria> by lazy {
        // The subscription starts on the first read of hasSearchCriteria. It sets the value once,
        // when the criteria source succeeds.
        compositeDisposable += smartPlaylistRepository
            .observeSearchCriteria()
            .map { it.hasCriteria() }
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onSuccess = {
                    mutableHasSearchCriteria.value = it
                }
            )
        mutableHasSearchCriteria
    }

    /**
     * Gives true only for Some with at least one condition, so both None and an empty conditions
     * list give SearchCriteria(false).
     */
    private fun Option<ConditionFilter>.hasCriteria(): SearchCriteria {
        val c = valueOrNull()?.conditions
        return SearchCriteria(
            c != null && c.isNotEmpty()
        )
    }

    override val searchStatus: LiveData<Result<Unit>> = mutableSearchStatus
    /**
     * The protocol info is fetched on the io scheduler and posted on the main thread. On an error
     * it is only logged, and the LiveData stays without a value.
     */
    override val renderersProtocolInfo: LiveData<String> by lazy {
        val mutableLiveData = MutableLiveData<String>()
        compositeDisposable += fidataControllerRepository
            .getProtocolInfo()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({
                mutableLiveData.value = it
            }, {
                Timber.e(it)
            })
        mutableLiveData
    }
    override val playlistItemsLiveData: LiveData<List<TrackItemData>> by lazy {
        // The status is set to in-progress before the load starts, so an observer sees it before
        // either outcome. On an error the list is emptied so no earlier items remain on screen.
        mutableSearchStatus.value = Result.inProgress()
        compositeDisposable += smartPlaylistRepository
            .loadPlaylist()
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = { e ->
                    // 空にして、エラー通知
                    mutableTrackItems.value = emptyList()
                    mutableOnNewTrackItemsEvent.clear()
                    mutableSearchStatus.value = Result.failure("Get error.", e)
                },
                onSuccess = {
                    mutableTrackItems.value = it.map { TrackItemData.CheckablePlaylistItem(it) }
                    mutableOnNewTrackItemsEvent.clear()
                    mutableSearchStatus.value = Result.success(Unit)
                }
            )
        mutableTrackItems
    }

    /**
     * Returns only the checked CheckablePlaylistItem entries, and an empty list while no items are
     * loaded.
     */
    override val playlistItems: List<TrackItemData>
        get() {
            return mutableTrackItems.value
                ?.filterIsInstance<TrackItemData.CheckablePlaylistItem>()
                ?.filter { it.isChecked }
                .orEmpty()
        }

    /**
     * This is declared after the lazy properties that use it, which works because lazy bodies run
     * only on first access, after construction has finished.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * A PublishSubject drops anything sent before it has a subscriber, so the store subscription
     * in the secondary constructor must exist before the first search completes. Serializing it
     * makes calls to onNext from different threads reach subscribers one at a time.
     */
    private val smartPlaylistStoreSubject: Subject<List<TrackItemData>> =
        PublishSubject.create<List<TrackItemData>>().toSerialized()

    constructor(
        smartPlaylistRepository: SmartPlaylistRepository,
        fidataControllerRepository: ControllerRepository,
        shortcutRepository: ShortcutStore,
        schedulerProvider: SchedulerProvider
    ) : this(
        smartPlaylistRepository,
        fidataControllerRepository,
        shortcutRepository,
        schedulerProvider,
        mutableSearchStatus = MutableLiveData(),
        mutableTrackItems = MutableLiveData(),
        mutableHasSearchCriteria = MutableLiveData(),
        mutableOnNewTrackItemsEvent = SingleLiveEvent()
    ) {
        // Each list pushed after a search runs its own save. addTracks turns a save error into a
        // failure Result, so one failed save does not end this stream for later searches.
        compositeDisposable += smartPlaylistStoreSubject
            .flatMap { addTracks(smartPlaylistRepository, it) }
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(onNext = { mutableSearchStatus.value = it })
    }

    override fun onCleared() {
        compositeDisposable.dispose()
    }

    /**
     * Every item is cast to CheckablePlaylistItem and gets isChecked set to the editing flag.
     * While there is no list yet, nothing changes.
     */
    override fun setEditing(editing: Boolean) {
        val newValue = mutableTrackItems.value
            ?.map { (it as TrackItemData.CheckablePlaylistItem).copy(isChecked = editing) }
            ?: return
        mutableTrackItems.value = newValue
    }

    /**
     * Targets are matched with contains, which compares items by equals. Items not in
     * targetTrackItems are kept as they are.
     */
    override fun setCheckedItems(checked: Boolean, targetTrackItems: List<TrackItemData>) {
        val newValue = mutableTrackItems.value
            ?.map { item ->
                if (targetTrackItems.contains(item)) {
                    (item as TrackItemData.CheckablePlaylistItem).copy(isChecked = checked)
                } else {
                    item
                }
            }
            ?: return
        mutableTrackItems.value = newValue
    }

    /**
     * Delegates to the default in SearchViewModel.
     */
    override fun isSelectionValid(): Boolean {
        return super.isSelectionValid()
    }

    private var subscription: Disposable? = null
    override fun search(strict: Boolean) {
        // A running search is disposed first, so its later pages cannot overwrite the results of
        // the new one.
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        Timber.d("#search(strict=$strict)")

        mutableSearchStatus.value = Result.inProgress()
        // Each page updates the list through onNext. When the search completes, the final list is
        // handed to smartPlaylistStoreSubject to be saved. A SearchStateException also clears
        // hasSearchCriteria. A missing all-music container is reported in searchStatus without
        // being logged.
        compositeDisposable += smartPlaylistRepository
            .observeSearchCriteria()
            .flatMapObservable {
                // The criteria arrive once, and that single value is turned into the paged stream
                // of results.
                searchWithCriteria(strict, it)
            }
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    when (it) {
                        is SearchStateException -> mutableHasSearchCriteria.value = SearchCriteria(
                            false
                        )
                        // 全曲コンテナが無い場合はログに出さない
                        is NotFoundAllMusicContainerError -> Unit
                        else -> Timber.e(it)
                    }
                    mutableSearchStatus.value = Result.failure("Search error", it)
                },
                onComplete = {
                    mutableOnNewTrackItemsEvent.clear()
                    smartPlaylistStoreSubject.onNext(mutableTrackItems.value ?: emptyList())
                },
                onNext = {
                    mutableTrackItems.value = it
                }
            ).also {
                // The disposable is also kept here so that the next call to search can cancel it.
                subscription = it
            }
    }

    private fun addTracks(
        smartPlaylistRepository: SmartPlaylistRepository,
        trackItems: List<TrackItemData>
    ): ObservableSource<Result<Unit>> {
        // Only each item's ohItem is saved. Completion maps to success, and any error maps to a
        // failure Result instead of an error signal.
        return smartPlaylistRepository
            .savePlaylist(trackItems.map { it.ohItem })
            .toSingleDefault(Result.success(Unit) as Result<Unit>)
            .onErrorReturn { toErrorResource(it) }
            .toObservable()
    }

    private fun toErrorResource(it: Throwable): Result<Unit> {
        return Result.failure("Store error", it)
    }

    private fun searchWithCriteria(
        strict: Boolean,
        option: Option<ConditionFilter>
    ): ObservableSource<List<TrackItemData>> {
        return when (option) {
            Option.None ->
                Observable.error(SearchStateException())
            is Option.Some<ConditionFilter> ->
                if (strict && option.value.conditions.isEmpty()) {
                    Observable.error(SearchStateException())
                } else {
                    // take(1) uses only the device that is selected when the search starts, so a
                    // later change of device cannot restart paging.
                    Observables.combineLatest(
                        fidataControllerRepository
                            .getSelectedServerDevice()
                            .take(1),
                        shortcutRepository
                            .getAllMusicShortcut()
                            .toObservable()
                    ).flatMap {
                        search(option, it)
                    }
                }
        }
    }

    private fun search(
        conditionFilterOption: Option<ConditionFilter>,
        deviceAndShortcut: Pair<Option<OHDevice>, Option<ShortcutDisplay.ShortcutItemInfo>>
    ): Observable<List<TrackItemData>> {
        val (d, shortcut) = deviceAndShortcut
        return buildSearch(
            d,
            shortcut,
            (conditionFilterOption as Option.Some<ConditionFilter>).value /* すでに判定済み… */
        )
    }

    private fun buildSearch(
        deviceOption: Option<OHDevice>,
        shortcutOption: Option<ShortcutDisplay.ShortcutItemInfo>,
        conditionFilter: ConditionFilter
    ): Observable<List<TrackItemData>> {
        val d = deviceOption.valueOrNull()
        if (d == null) {
            return Observable.error(NotFoundDefaultServerError())
        } else {
            val s = shortcutOption.valueOrNull()
            if (s == null) {
                return Observable.error(NotFoundAllMusicContainerError())
            } else {
                val predicate = conditionFilter.toPredicate()
                // The count of returned items is shared across pages. It supplies the next start
                // index and the stop test in browseChildren.
                val totalReturnedCount = Ref.LongRef()
                // The default of 0 starts the first page as soon as the stream is subscribed. Each
                // page then pushes the next start index or completes this subject, which ends the
                // search.
                val startIndexSubject: Subject<Long> = BehaviorSubject.createDefault(0L).toSerialized()
                return startIndexSubject
                    .observeOn(schedulerProvider.io())
                    .flatMap {
                        browseChildren(s.objectId, d, totalReturnedCount, startIndexSubject, it)
                    }
                    .scan { totalItems: List<Any?>, newItems: List<Any?> ->
                        concatLists(totalItems, newItems)
                    }
                    .map { filterItems(predicate, it) }
            }
        }
    }

    private fun concatLists(
        totalItems: List<Any?>,
        newItems: List<Any?>
    ) = totalItems.toMutableList().apply {
        addAll(newItems)
    }

    /**
     * Objects that are not an OHItem are dropped before the predicate is applied.
     */
    private fun filterItems(predicate: ConditionFilter.ItemPredicate, objectItems: List<Any?>): List<TrackItemData> {
        return objectItems
            .filterIsInstance<OHItem>()
            .filter { predicate.matches(it) }
            .map { TrackItemData.CheckablePlaylistItem(it) }
    }

    private fun browseChildren(
        containerObjectId: String,
        ohDevice: OHDevice,
        totalReturnedCount: Ref.LongRef,
        startIndexSubject: Subject<Long>,
        startIndex: Long
    ): ObservableSource<List<Any?>> {
        Timber.d("browseDirectChildren() containerObjectId=$containerObjectId, startIndex=$startIndex")
        return fidataControllerRepository
            .browseDirectChildren(
                ohDevice,
                containerObjectId,
                startIndex
            )
            .toObservable()
            .map<List<Any?>> {
                // いつ止めるか制御する
                totalReturnedCount.element += it.numberReturned
                Timber.d("result containerObjectId=$containerObjectId numberReturned=${it.numberReturned}, totalMatches=${it.totalMatches}")
                // With totalMatches 250 and pages of 100, 100 and 50, the running count goes 100,
                // 200, 250. So pages start at 100 and 200, and then the subject completes. A page
                // with zero items also stops paging, because otherwise the same start index would
                // be requested again and again. If the count passes totalMatches without equalling
                // it, only an empty page ends the loop.
                if (it.numberReturned == 0L || it.totalMatches == totalReturnedCount.element) {
                    startIndexSubject.onComplete()
                } else {
                    startIndexSubject.onNext(totalReturnedCount.element)
                }
                it.objects
            }
    }
}
