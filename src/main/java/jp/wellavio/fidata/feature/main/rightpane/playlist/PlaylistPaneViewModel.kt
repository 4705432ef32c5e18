/*
 * Backs the playlist pane by turning a player controller's Rx streams into LiveData and forwarding
 * playlist edits back to it. Each LiveData is built lazily on first observation, and its
 * subscription joins one CompositeDisposable that onCleared disposes. Once clearTracks has been
 * called, added-track info is written into addedTrackItemCache, and buildTrackRows takes it and
 * clears it to pick the row to scroll to. Access to that cache is synchronized on the cache
 * object, because the writer and the reader can run on different schedulers.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.PlayerController
import app.data.json.AdditionalTrackInfo
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import timber.log.Timber

class PlaylistPaneViewModel(
    private val fidataControllerRepository: PlayerController,
    private val addedTrackItemCache: SourceAccessor,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), PlaylistViewModel {
    /**
     * Holds every subscription made here, so that onCleared can end them all at once.
     */
    private val disposables = CompositeDisposable()
    /**
     * Last renderer seen by the track-list stream. It is compared by identity to mark a renderer
     * change, and it is written only inside that stream.
     */
    private var selectedRenderer: Option<OHDevice> = Option.None
    /**
     * Guards clearTracks so that the added-tracks stream is subscribed at most once.
     */
    private var subscribed = false

    private val tracksLiveData: MutableLiveData<Pair<List<PlaylistViewModel.TrackItemData>, Int?>> by lazy {
        MutableLiveData<Pair<List<PlaylistViewModel.TrackItemData>, Int?>>().apply {
            // Re-emits whenever either the playlist or the selected renderer emits, pairing the
            // playlist with a flag that says whether the renderer instance changed.
            val disposable = Observable.combineLatest(
                fidataControllerRepository.getPlaylist(),
                fidataControllerRepository.getSelectedRenderer(),
                BiFunction<List<OHTrack>, Option<OHDevice>, Pair<List<OHTrack>, Boolean>> { playlist, renderer ->
                    val changed = renderer !== selectedRenderer
                    selectedRenderer = renderer
                    // With no renderer selected, the pane shows an empty list no matter what the
                    // playlist holds.
                    Pair(if ((renderer as? Option.Some<OHDevice>)?.value == null) emptyList() else playlist, changed)
                }
            )
                .subscribeOn(schedulerProvider.io())
                .flatMap { (trackList, changed) ->
                    buildTrackRows(trackList, changed)
                }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { value = it }
            disposables += disposable
        }
    }

    private val selectedIndexLiveData: MutableLiveData<Option<Int?>> by lazy {
        MutableLiveData<Option<Int?>>().apply {
            // Recomputes the highlighted row whenever the playlist or the current track emits.
            val disposable = Observable.combineLatest(
                fidataControllerRepository.getPlaylist(),
                fidataControllerRepository.getCurrentTrack(),
                BiFunction<List<OHTrack>, Option<OHTrack>, Pair<List<OHTrack>, OHTrack?>> { trackList, currentTrack ->
                    Pair(trackList, currentTrack.valueOrNull())
                }
            )
                .subscribeOn(schedulerProvider.io())
                .map { (trackList, currentTrack) ->
                    computeSelectedIndex(trackList, currentTrack)
                }
                .observeOn(schedulerProvider.mainThread())
                .subscribe { value = it }
            disposables += disposable
        }
    }

    private val titleLiveData: MutableLiveData<String> by lazy {
        MutableLiveData<String>().apply {
            val disposable = fidataControllerRepository.getProtocolInfo()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe({
                    value = it
                }, { Timber.e(it) })
            disposables += disposable
        }
    }

    override fun observeTrackList(): LiveData<Pair<List<PlaylistViewModel.TrackItemData>, Int?>> {
        return tracksLiveData
    }

    override fun observeTitle(): LiveData<String> {
        return titleLiveData
    }

    override fun observeSelectedIndex(): LiveData<Option<Int?>> {
        return selectedIndexLiveData
    }

    override fun removeTrack(track: PlaylistViewModel.TrackItemData) {
        fidataControllerRepository.select(track.ohTrack)
    }

    override fun setTrackItems(targetList: List<PlaylistViewModel.TrackItemData>) {
        val extra = bundleOf("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL" to true)
        // Subscribed on the io scheduler, and failures are only logged.
        disposables += fidataControllerRepository.removePlaylist(targetList, extra)
            .subscribeOn(schedulerProvider.io())
            .subscribeBy(onError = {
                Timber.e(it, "removePlaylist() error")
            })
    }

    override fun insertTracks(targetOhItems: List<OHItem>, track: OHTrack?) {
        val data = bundleOf(
            "KEY_INTENT_EXTRA_SHOULD_SCROLL" to false,
            "KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL" to true
        )
        // Has no subscribeOn, so the add is subscribed on the caller's thread. The bundle turns
        // off scrolling for this insert.
        disposables += fidataControllerRepository.addItemsAt(targetOhItems, track, data).subscribeBy(onError = {
            Timber.e(it, "insertPlaylist() error")
        })
    }

    override fun reorderTracks(
        targetList: List<PlaylistViewModel.TrackItemData>,
        trackItem: PlaylistViewModel.TrackItemData?
    ) {
        // Reordering is done as remove-then-reinsert. andThen starts the insert only after the
        // removal completes, and an error in the removal skips the insert.
        val removal = fidataControllerRepository.removePlaylist(targetList)

        val intent = Bundle().apply {
            putBoolean("KEY_INTENT_EXTRA_SHOULD_SCROLL", false)
        }
        // Only the tracks' metadata items are re-added, placed relative to trackItem's track, or
        // with a null position when trackItem is null.
        val list = targetList.map { it.ohTrack.metadata }
        disposables += removal.andThen(fidataControllerRepository.addItemsAt(list, trackItem?.ohTrack, intent))
            .subscribeOn(schedulerProvider.io())
            .subscribeBy(onError = { Timber.e(it, "reorderTracks() error") })
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    override fun playOpenHomeTrack(
        targetServerDeviceUdn: String,
        targetObjectIds: List<String>,
        track: OHTrack?
    ) {
        // Uses only the first server-device list. It looks up the device by UDN, fetches each
        // object in order and adds the results to the playlist. Any step that throws ends the
        // chain in onError, which is logged.
        val disposable = fidataControllerRepository.getServerDevices()
            .observeOn(schedulerProvider.io())
            .take(1)
            .map { findServerDevice(targetServerDeviceUdn, it) }
            .flatMapSingle { fetchObjects(targetObjectIds, it) }
            .flatMapCompletable {
                addTrackToPlaylist(track, it)
            }
        disposables += disposable.subscribeBy(onError = { Timber.e(it, "insertPlaylist() error") })
    }

    private fun buildTrackRows(
        trackList: List<OHTrack>,
        selectedRendererChanged: Boolean
    ): Observable<Pair<List<PlaylistViewModel.TrackItemData>, Int?>> {
        val list = trackList.map {
            val metaData = it.metadata
            PlaylistViewModel.TrackItemData(
                it,
                fidataControllerRepository.getDeviceForItem(metaData),
                metaData.resources.mapNotNull { it.protocolInfo?.joined }
            )
        }

        // Reads and clears the cached source in one locked step, so each added-track record
        // affects at most one emission.
        val source = synchronized(addedTrackItemCache) {
            addedTrackItemCache.source.also { addedTrackItemCache.source = null }
        }

        val extra = source?.extra
        // Without a record, the view scrolls to row 0 only when the renderer changed. Otherwise
        // the scroll target is null.
        if (source == null) {
            // no added track info
            val selectedIndex = if (selectedRendererChanged) 0 else null
            return Observable.just(Pair(list, selectedIndex))
        } else if (extra != null && !extra.getBoolean("KEY_INTENT_EXTRA_SHOULD_SCROLL", true)
        ) {
            return Observable.just(Pair(list, null))
        } else {
            var selectedIndex: Int? = null
            // The loop does not stop at the first hit, so the last matching row wins. A match at
            // index 2 gives row 3. If nothing matches, the result stays null.
            list.forEachIndexed { index, trackItemData ->
                if (source.trackId != null && trackItemData.ohTrack.trackId == source.trackId) {
                    selectedIndex = index + 1// row position is the list index plus one
                } else if (source.ohTrack != null && trackItemData.ohTrack == source.ohTrack) {
                    selectedIndex = index + 1// row position is the list index plus one
                }
            }
            return Observable.just(Pair(list, selectedIndex))
        }
    }

    private fun computeSelectedIndex(
        trackList: List<OHTrack>,
        currentTrack: OHTrack?
    ): Option<Int?> {

        // Gives null when there is no current track or the list is empty. Otherwise the
        // controller's index plus one is used, so index 4 becomes row 5, and an unknown index
        // becomes 0.
        val trackIndex = if (currentTrack == null || trackList.isEmpty()) {
            null
        } else {
            val index = fidataControllerRepository.getCurrentTrackIndex()
            // row position is the track index plus one, 0 when the index is unknown
            index?.let { it + 1 } ?: 0
        }
        return Option.of(trackIndex)
    }

    private fun findServerDevice(targetServerDeviceUdn: String, list: List<OHDevice>): OHDevice {
        // A missing UDN throws, which turns into the stream's error.
        return list.firstOrNull { it.udn == targetServerDeviceUdn }
            ?: throw Exception("serverDevice not found")
    }

    private fun fetchObjects(
        targetObjectIds: List<String>,
        ohDevice: OHDevice
    ): Single<List<OHItem>> {
        // concatMap fetches the objects one at a time and keeps the order of targetObjectIds in
        // the resulting list.
        return Observable.fromIterable(targetObjectIds)
            .concatMap {
                fetchObject(ohDevice, it)
            }
            .toList()
    }

    private fun fetchObject(ohDevice: OHDevice, objectId: String) =
        fidataControllerRepository.getObjectMetadata(ohDevice, objectId)
            .toObservable()
            .map { toOHItem(objectId, it) }

    private fun toOHItem(objectId: String, it: OHObject): OHItem {
        // Metadata that is not an OHItem throws, so one bad id fails the whole batch.
        return (it as? OHItem)
            ?: throw Exception("objectId is not references OHItem. objectId=$objectId, metaData=$it")
    }

    private fun addTrackToPlaylist(
        track: OHTrack?,
        it: List<OHItem>
    ): Completable {
        // Same flags as insertTracks: no scrolling, and the edit can be cancelled.
        val bundle = Bundle().apply {
            putBoolean("KEY_INTENT_EXTRA_SHOULD_SCROLL", false)
            putBoolean("KEY_PLAYLIST_INTENT_EXTRA_ENABLE_CANCEL", true)
        }
        return fidataControllerRepository.addItemsAt(it, track, bundle)
    }

    override fun clearTracks() {
        if (subscribed)return
        subscribed = true
        // Each emitted record goes into the cache under the lock, where buildTrackRows picks it up
        // on its next run. The Unit that map produces is discarded.
        disposables += fidataControllerRepository.getAddedTracks()
            .subscribeOn(schedulerProvider.io())
            .map { cacheTrack(it) }
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(onError = { Timber.e(it) })
    }

    private fun cacheTrack(it: AdditionalTrackInfo) {
        synchronized(addedTrackItemCache) {
            addedTrackItemCache.source = it
        }
    }

    /**
     * Asks the controller on every read rather than caching the value.
     */
    override val isFocus: Boolean
        get() = fidataControllerRepository.isFocus()
}
