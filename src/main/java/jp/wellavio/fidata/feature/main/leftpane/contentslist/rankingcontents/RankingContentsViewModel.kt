/*
 * Backs the ranking pane with four LiveData outputs. The category list is built from the
 * RankingCategory enum. The selected category comes from RankingCategoryRepository. Ranking items
 * per category are fetched from the genre-rank API and cached in memory. The OHItem list is
 * browsed page by page from the all-music shortcut container on the selected server device. Every
 * subscription is added to one CompositeDisposable, which is disposed in onCleared.
 * loadRankingItems also keeps its latest subscription so that a repeated call can cancel the
 * previous browse.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.cache.provider.GenreRankApi as FileService
import app.preferences.PlayerController
import app.preferences.RankingCategoryRepository
import app.preferences.ShortcutStore
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import jp.wellavio.fidata.data.api.response.CDGenreRankResponse
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingView.RankingCategory
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingView.RankingCategoryItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingView.RankingItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingViewModel.RankingCategoryData
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingViewModel.RankingItemData
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutDisplay
import javax.inject.Inject
import timber.log.Timber

class RankingContentsViewModel(
    private val app: Application,
    private val cdGenreRankApi: FileService,
    private val rankingRepository: RankingCategoryRepository,
    private val fidataControllerRepository: PlayerController,
    private val shortcutRepository: ShortcutStore,
    private val schedulerProvider: SchedulerProvider,
    private val mutableRankingCategories: MutableLiveData<List<RankingCategoryItem>>,
    private val mutableRankingItems: MutableLiveData<List<RankingItem>>,
    private val mutableAllmusicsItems: MutableLiveData<List<OHItem>>
) : AndroidViewModel(app), RankingViewModel {

    /**
     * The injected constructor creates fresh LiveData; the primary constructor lets callers pass
     * their own.
     */
    @Inject constructor(
        app: Application,
        cdGenreRankApi: FileService,
        rankingRepository: RankingCategoryRepository,
        fidataControllerRepository: PlayerController,
        shortcutRepository: ShortcutStore,
        schedulerProvider: SchedulerProvider
    ) : this(
        app, cdGenreRankApi, rankingRepository, fidataControllerRepository, shortcutRepository, schedulerProvider,
        MutableLiveData(), MutableLiveData(), MutableLiveData()
    )

    /**
     * Holds the latest loadRankingItems subscription so the next call can dispose it.
     */
    private var subscription: Disposable? = null
    private val compositeDisposable= CompositeDisposable()

    private val rankingCategories = lazy {
        // Runs once per view model, on the first read of categories. Because fromCallable is
        // synchronous and subscribed on the main thread, both callbacks set the LiveData on that
        // thread.
        compositeDisposable += Single.fromCallable {
            RankingCategory.values().map { RankingCategoryData(app.getString(it.titleResId), it) }
        }.subscribeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    Timber.e(it)
                    mutableRankingCategories.value = emptyList()
                },
                onSuccess = { mutableRankingCategories.value = it }
            )
        mutableRankingCategories
    }

    private val currentCategory = lazy {
        val mutableLiveData = MutableLiveData<RankingCategory>()

        rankingRepository.observeRankingCategory()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                mutableLiveData.value = it
            }
            .addTo(compositeDisposable)

        mutableLiveData
    }

    /**
     * The cache is never cleared, and only successful loads are stored in it. After one success,
     * selectCategory serves that category without a network call.
     */
    private val categoryCache = mutableMapOf<RankingCategory, List<RankingItem>>()

    override val rankingItems: LiveData<List<RankingItem>> = mutableRankingItems

    private val allmusicItems: LiveData<List<OHItem>> = mutableAllmusicsItems

    // 表示されたソースからブラウズしたOHItemのストリーム
    private fun createRankingItemsStream(
        currentDevice: Option<OHDevice>,
        allMusicShortcut: Option<ShortcutDisplay.ShortcutItemInfo>
    ): Observable<List<OHItem>> {
        val ohDevice = currentDevice.valueOrNull()
        val uriSource = allMusicShortcut.valueOrNull()
        return if (ohDevice != null && uriSource != null) {
            // Running count of objects returned across all pages of this one stream. The stream's
            // closure captures it.
            var totalReturnedCount = 0L
            // The subject starts at 0 and drives the paging: each page's result pushes the next
            // start index. Only one page is in flight at a time. It is serialized because onNext
            // is called from inside the io-thread flatMap.
            val startIndexSubject = BehaviorSubject.createDefault(0L).toSerialized()
            val containerObjectId = uriSource.objectId
            startIndexSubject.observeOn(schedulerProvider.io())
                .flatMap { startIndex ->
                    Timber.d("browseDirectChildren() containerObjectId=$containerObjectId, startIndex=$startIndex")
                    fidataControllerRepository.browseDirectChildren(
                        ohDevice, containerObjectId,
                        startIndex).toObservable()
                        .map {
                            totalReturnedCount += it.numberReturned
                            Timber.d("result containerObjectId=$containerObjectId numberReturned=${it.numberReturned}, totalMatches=${it.totalMatches}")
                            // Example: with totalMatches 250 and pages of 100, the count goes 100
                            // (onNext(100)), 200 (onNext(200)), then 250 (onComplete). A page that
                            // returns 0 also completes the stream, even if fewer than totalMatches
                            // objects have arrived.
                            if (it.numberReturned != 0L && it.totalMatches != totalReturnedCount ) {
                                startIndexSubject.onNext(totalReturnedCount)
                            } else {
                                startIndexSubject.onComplete()
                            }
                            it.objects
                        }
                }
                .scan { totalItems, newItems ->
                    totalItems.toMutableList().apply {
                        addAll(newItems)
                    }
                }
                .map { items ->
                    items.asSequence()
                        .filterIsInstance<OHItem>()
                        .toList()
                }
        } else {
            // With no device or no shortcut, one empty list is emitted, which clears ohItems.
            Observable.just(emptyList<OHItem>())
        }
    }

    // 表示されたソースからブラウズしたOHItemのストリーム
    private fun browseForCurrentDevice(pair: Pair<Option<OHDevice>, Option<ShortcutDisplay.ShortcutItemInfo>>)
            : Observable<List<OHItem>> {
        val (currentDevice, allMusicShortcut) = pair
        return  createRankingItemsStream(currentDevice, allMusicShortcut)
    }

    // カテゴリに応じたキャッシュ
    private fun cacheCategoryItems(
        category: RankingCategory,
        items: List<RankingItem>
    ) {
        categoryCache[category] = items
        // The cache and the LiveData are updated together on the main thread.
        mutableRankingItems.value = items
    }

    private fun logLoadError(t: Throwable) {
        Timber.e(t, t.message)
    }

    private fun mapGenreRanks(ranks: CDGenreRankResponse): List<RankingItemData> =
        ranks.rank.map { rank ->
            RankingItemData(
                rank.ranking,
                rank.title,
                rank.album,
                rank.artist)
        }

    override fun loadRankingItems() {
        // Stops a previous browse so that two paging streams never write to the all-music LiveData
        // at once.
        subscription?.takeIf { !it.isDisposed }?.dispose()
        val fidataControllerConnection = fidataControllerRepository.getSelectedServerDevice()
            .take(1)
        val shortcutItemStream = shortcutRepository.getAllMusicShortcut()
            .toObservable()
        // combineLatest waits until both the device and the shortcut have emitted before browsing.
        val itemStream = Observables.combineLatest(fidataControllerConnection, shortcutItemStream)
            .flatMap { browseForCurrentDevice(it) }
            .observeOn(schedulerProvider.mainThread())
        compositeDisposable += itemStream
            .subscribeBy(onError = {
                Timber.e(it)
            }, onNext = {
                mutableAllmusicsItems.value = it
            }).also { subscription = it }
    }

    override fun selectCategory(category: RankingCategory) {
        // A cache hit publishes at once. A miss fetches the file named by category.fileName. A
        // failed fetch is only logged, leaving rankingItems as it was. Two calls for the same
        // uncached category both fetch.
        categoryCache[category]
            ?.let { mutableRankingItems.value = it }
            ?: run {
                cdGenreRankApi.getRanking(category.fileName)
                    .subscribeOn(schedulerProvider.io())
                    .map { mapGenreRanks(it) }
                    .observeOn(schedulerProvider.mainThread())
                    .subscribe(
                        { cacheCategoryItems(category, it) },
                        { logLoadError(it) }
                    )
                    .addTo(compositeDisposable)
            }
    }

    /**
     * The first read builds the category list.
     */
    override val categories: LiveData<List<RankingCategoryItem>>  get() = rankingCategories.value

    override val selectedCategory: LiveData<RankingCategory>
        get() = currentCategory.value

    override val ohItems: LiveData<List<OHItem>> get() {
        return allmusicItems
    }

    override fun loadCategories() {
        // Starts the repository load on io and ignores its result here; selectedCategory reads the
        // category only through observeRankingCategory.
        rankingRepository.loadRankingCategory()
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(compositeDisposable)
    }

    override fun updateSelectedCategory(category: RankingCategory) {
        // Writes the category through the repository. selectedCategory changes only when
        // observeRankingCategory emits the new value.
        rankingRepository
            .setRankingCategory(category)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(compositeDisposable)
    }

    override fun onCleared() {
        // dispose() rather than clear(), so this container cannot take new subscriptions after the
        // view model is cleared.
        compositeDisposable.dispose()
        super.onCleared()
    }
}
