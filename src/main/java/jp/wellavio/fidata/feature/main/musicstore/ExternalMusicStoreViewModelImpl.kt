/*
 * View model behind the external music store page. It exposes renderer state as LiveData, turns
 * album JSON from the page into playlist items, and records the last queued album or material id
 * in musicStoreRepository.itemId. showItems and showAlbumResults build the items, and playItems
 * clears old preview tracks before appending and playing the new ones. When the same id comes
 * back, selectItem or showAlbumResults reselects a track instead. Stream subscriptions start
 * lazily and live in disposables, while preview work lives in previewDisposables so hideProgress
 * can cancel it alone.
 */
package jp.wellavio.fidata.feature.main.musicstore

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.ItemStore
import app.preferences.PlayerController
import app.core.Option
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import org.json.JSONObject
import timber.log.Timber

class ExternalMusicStoreViewModelImpl @Inject constructor(
        private val fidataControllerRepository : PlayerController,
        private val musicStoreRepository : ItemStore,
        private val schedulerProvider: SchedulerProvider) : ViewModel(), MusicStoreView {

    private val disposables = CompositeDisposable()

    /**
     * Holds only the clear-then-append preview chains, so they can be disposed without stopping
     * the LiveData subscriptions.
     */
    private val previewDisposables = CompositeDisposable()

    override val loadingLiveData : LiveData<Boolean> by lazy  {
        MutableLiveData<Boolean>().also { connectedLiveData ->
            fidataControllerRepository.isRendererChanging()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { postConnected(connectedLiveData, it) }
                .addTo(disposables)
        }
    }

    override val ohDeviceLiveData : LiveData<Option<OHDevice>> by lazy {
        MutableLiveData<Option<OHDevice>>().also { selectedRendererLiveData ->
            fidataControllerRepository.getSelectedRenderer()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { postSelectedRenderer(selectedRendererLiveData, it) }
                .addTo(disposables)
        }
    }

    /**
     * Read only through .value in selectItem and showAlbumResults, so the first access starts the
     * subscription. The value stays null until the playlist and renderer streams have both emitted
     * on the main thread, and until then those callers find no track.
     */
    private val playlistLiveData : LiveData<List<OHTrack>> by lazy {
        MutableLiveData<List<OHTrack>>().also { tracksLiveData ->
            Observables.combineLatest(
                    fidataControllerRepository.getPlaylist(),
                    fidataControllerRepository.getSelectedRenderer(),
                    ::filterPreviewTracks
                ).subscribeOn(schedulerProvider.io())
                 .observeOn(schedulerProvider.mainThread())
                 .subscribe { postTracks(tracksLiveData, it) }
                 .addTo(disposables)
        }
    }

    override val currentUrl : String?
        get() = musicStoreRepository.itemId

    // Preview tracks only count while a renderer is selected.
    private fun filterPreviewTracks(playlist : List<OHTrack>,
                                    selectedRendererDevice: Option<OHDevice>) : List<OHTrack> = when {
        (selectedRendererDevice as? Option.Some<OHDevice>)?.value != null -> playlist.filter { it.isPreviewTrack }.let { list ->
            when {
                list.isNotEmpty() -> list
                else -> listOf<OHTrack>()
            }
        }
        else -> listOf()
    }

    private fun postConnected(connectedLiveData: MutableLiveData<Boolean>,
                              isConnected: Boolean) {
        connectedLiveData.value = isConnected
    }

    private fun postSelectedRenderer(selectedRendererLiveData: MutableLiveData<Option<OHDevice>>,
                                     ohDevice: Option<OHDevice>) {
        selectedRendererLiveData.value = ohDevice
    }

    private fun postTracks(tracksLiveData: MutableLiveData<List<OHTrack>>,
                           tracks: List<OHTrack>) {
        tracksLiveData.value = tracks
    }

    /**
     * Normalises the key so that "a/b" and "a/b/" both read and write the entry stored under
     * "a/b/".
     */
    private fun ensureTrailingSlash(location: String) : String =
        if (!location.endsWith("/")) "$location/" else location

    override fun resolveUrl(location: String): String? =
        musicStoreRepository.getLocationValue(ensureTrailingSlash(location))

    override fun saveAccountInfo(location: String, userInfo: String) {
        musicStoreRepository.setLocationValue(ensureTrailingSlash(location), userInfo)
    }

    override fun selectItem(currentMusicLocation: Int) {
        // Track positions from the store page start at 1.
        playlistLiveData.value?.getOrNull(if (currentMusicLocation > 0)
                    currentMusicLocation - 1 else 0)
                ?.let { fidataControllerRepository.select(it) }
    }

    /**
     * Builds one OHItem per entry of track_list and queues them. A missing album_title,
     * track_list, track_title or track_artist throws a JSONException, which the catch only logs,
     * so nothing is queued or stored.
     */
    override fun showItems(info: JSONObject, currentMusicLocation: Int) {
        try {
            val items = ArrayList<OHItem>()
            val albumTitle = info.getString("album_title")
            // Artwork is set only for a non-null, non-empty cover_art_path, which is appended to a
            // fixed host.
            val artworkUri = if (info.has("cover_art_path") && !info.isNull("cover_art_path")) {
                val artworkPath = info.getString("cover_art_path")
                if (artworkPath.isNotEmpty())
                    "https://www.e-onkyo.com".plus(artworkPath)
                else null
            }
            else null
            // listenUrl serves as the fallback stream for tracks without a file entry, with http
            // upgraded to https.
            val cdMusicListenUrl = if (info.has("listenUrl") && !info.isNull("listenUrl"))
                info.getString("listenUrl").replace("http://", "https://") else null
            val trackList = info.getJSONArray("track_list")
            val trackCount = trackList.length()
            if (trackCount > 0) {
                var i = 0
                do {
                    // The do-while relies on the trackCount > 0 check above; i advances inside the
                    // getJSONObject call.
                    val track = trackList.getJSONObject(i++)
                    val itemMap = HashMap<String, String>()
                    itemMap["upnp:album"] = albumTitle
                    if (null != artworkUri) {
                        itemMap["upnp:albumArtURI"] = artworkUri
                    }
                    itemMap["protocolInfo"] = "http-get:*:application/x-mpegURL:*"
                    itemMap["dc:title"] = track.getString("track_title")
                    itemMap["upnp:artist"] = track.getString("track_artist")
                    // A track's file value builds a fixed HLS playlist URL and takes precedence
                    // over listenUrl. With neither, the item has no res entry.
                    if (track.has("file") && !track.isNull("file")) {
                        itemMap["res"] = "https://onkyo-1.hls.wseod.stream.ne.jp/www11/onkyo-1/_definst_/" +
                                track.getString("file") + "/playlist.m3u8"
                    } else if (null != cdMusicListenUrl) {
                        itemMap["res"] = cdMusicListenUrl
                    }
                    items.add(OHItem(itemMap))
                } while (i < trackCount)
            }

            // With no tracks, nothing is played and the stored item id is left unchanged.
            if (items.isNotEmpty()) {
                // The 1-based position becomes a 0-based index, for example 1 becomes 0. The item
                // id is stored at once, while clearing and appending run later on the io
                // scheduler.
                playItems(items, if (currentMusicLocation > 0) currentMusicLocation - 1 else 0)
                showErrorMessage(when(info.has("album_id") && !info.isNull("album_id")) {
                    true -> info.getString("album_id")
                    else -> null
                })
            }
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    private fun playItems(previewTracks : List<OHItem>,
                          currentMusicLocation : Int) {
        // Appending runs only after clearing completes, so the new items are not cleared
        // themselves. If clearing fails, the error is logged and nothing is appended.
        fidataControllerRepository.clearPreviewTrackFromPlaylist()
            .subscribeOn(schedulerProvider.io())
            .subscribe({ addItems(currentMusicLocation, previewTracks) }, { Timber.e(it) })
            .addTo(previewDisposables)
    }

    private fun addItems(currentMusicLocation : Int,
                         previewTracks : List<OHItem>) {
        // Added to previewDisposables like the clear step, so a hideProgress in between disposes
        // the pending append.
        fidataControllerRepository.appendItemsToPlaylistAndPlayAt(currentMusicLocation,
                previewTracks)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(::onItemsAdded) { Timber.e(it) }
            .addTo(previewDisposables)
    }

    private fun onItemsAdded() {
        // Nothing to do once the items are queued.
    }

    override fun hideProgress() {
        // Disposing first stops any running clear-then-append chain, so an earlier preview does
        // not go on to append after this new clear is issued.
        previewDisposables.clear()
        // Clears preview tracks; a failure is only logged.
        fidataControllerRepository.clearPreviewTrackFromPlaylist()
            .subscribeOn(schedulerProvider.io())
            .subscribe({ }, { Timber.e(it) })
            .addTo(previewDisposables)
    }

    override fun showAlbumResults(info: JSONObject) {
        try {
            val materialNo = info.getInt("materialNo")
            val currentUrl = this.currentUrl
            // materialNo is compared as text with the stored item id, so 42 and "42" match. On a
            // match, the first preview track in the playlist is reselected rather than queued
            // again; with no playlist value yet, a new item is built instead.
            val previewTrack = if (null != currentUrl && materialNo.toString() == currentUrl)
                playlistLiveData.value?.firstOrNull() else null
            if (null != previewTrack) {
                fidataControllerRepository.select(previewTrack)
            } else {
                // title, artistName, packageTitle, imageUrl and listenUrl are all required; any
                // missing key throws and is only logged.
                val map = HashMap<String, String>()
                map["dc:title"] = info.getString("title")
                map["upnp:artist"] = info.getString("artistName")
                map["upnp:album"] = info.getString("packageTitle")
                map["upnp:albumArtURI"] = info.getString("imageUrl")
                        .replace("http://", "https://")
                map["res"] = info.getString("listenUrl")
                map["protocolInfo"] = "http-get:*:application/x-mpegURL:*"
                Timber.d(map.toString())
                playItems(listOf(OHItem(map)), 0)
                // Records materialNo so that the next call with the same id reselects instead of
                // queuing again.
                showErrorMessage(materialNo.toString())
            }
        } catch (e: Exception) {
            Timber.e(e.localizedMessage)
        }
    }

    override fun showErrorMessage(currentUrl: String?) {
        // Stores the id that currentUrl returns, which the presenter's showAlbumInfo and
        // showAlbumResults compare against; null clears it.
        musicStoreRepository.itemId = currentUrl
    }

    override fun onCleared() {
        disposables.clear()
        previewDisposables.clear()
        super.onCleared()
    }
}
