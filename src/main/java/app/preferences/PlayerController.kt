/*
 * Declares the control surface for OpenHome renderer and server devices. It covers session start
 * and stop, device discovery and selection, playlist editing, transport, volume, content browsing
 * and usage logging. State is read either synchronously or through Observable streams, where
 * Option marks a missing track or device. Actions that finish later return Completable, and
 * one-off server lookups return Single. Playlist edits accept a nullable Bundle, and three of them
 * default it to null.
 */
package app.preferences

import android.content.Context
import android.os.Bundle
import app.core.Option
import app.data.json.AdditionalTrackInfo
import app.data.json.DeletionTrackInfo
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.net.MalformedURLException
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import jp.wellavio.fidata.feature.fidatacontrol.openhome.ResultBrowseDirectChildren
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel

interface PlayerController {

    /**
     * Emits lists of OHContainer paired with a nullable OHDevice.
     */
    val containersInMusicRootContainer: Observable<Pair<OHDevice?, List<OHContainer>>>

    fun startSession(context: Context)

    fun stopSession()

    fun getGeneration(): Int

    fun selectDevice(state: String)

    fun logMediaPlayer(state: String)

    fun logPowerOp(state: String, deviceName: String)

    /**
     * Unlike the other log calls, this one takes only a nullable UDN.
     */
    fun logFileOp(udn: String?)

    fun disconnect()

    /** Whether the control point runs. */
    fun isConnected(): Boolean

    /**
     * Returns null when there is no preview track.
     */
    fun getPreviewTrackOrNull(): OHTrack?

    /**
     * setRendererDevice and selectServer both declare MalformedURLException, so callers must
     * handle a bad device location rather than assume the call succeeds.
     */
    @Throws(MalformedURLException::class)
    fun setRendererDevice(device: OHDevice)

    /**
     * Selects a server by UDN string rather than by OHDevice.
     */
    @Throws(MalformedURLException::class)
    fun selectServer(udn: String)

    fun setRepeatMode(repeatMode: RepeatMode)

    fun getRepeatMode(): RepeatMode

    /**
     * Option lets the stream report that no track is current, since RxJava 2 streams cannot emit
     * null.
     */
    fun getCurrentTrack(): Observable<Option<OHTrack>>

    fun getCurrentTrackIndex(): Int?

    fun getPlaylist(): Observable<List<OHTrack>>

    fun getAddedTracks(): Observable<AdditionalTrackInfo>

    fun getDeletedTracks(): Observable<DeletionTrackInfo>

    /**
     * Volume, transport and content directory events arrive as untyped maps of String to Any.
     * Readers must cast each value according to its key.
     */
    fun getVolumeState(): Observable<MutableMap<String, Any>>

    fun getTransportState(): Observable<MutableMap<String, Any>>

    fun getTimeInfo(): Observable<TimeInfo>

    fun getTrackDetails(): Observable<Option<String>>

    fun getContentDirectoryServiceEvent(): Observable<MutableMap<String, Any>>

    fun getPlaybackState(): TransportState

    /**
     * Selected and current renderer and server are separate streams, and each uses Option when
     * there is no device.
     */
    fun getSelectedRenderer(): Observable<Option<OHDevice>>

    fun getSelectedServerDevice(): Observable<Option<OHDevice>>

    fun getCurrentRenderer(): Observable<Option<OHDevice>>

    fun getCurrentServer(): Observable<Option<OHDevice>>

    fun getRendererDevices(): Observable<List<OHDevice>>

    fun getServerDevices(): Observable<List<OHDevice>>

    fun getProtocolInfo(): Observable<String>

    fun isPlaying(): Boolean

    fun isFocus(): Boolean

    fun isShuffle(): Boolean

    fun isVolumeAvailable(): Boolean

    /** Whether the genre rankings are offered: the music server is the device itself. */
    fun isRankingEnabled(): Boolean

    /**
     * Unlike the synchronous is* checks, this is a stream, so callers observe changes over time.
     */
    fun isRendererChanging(): Observable<Boolean>

    /**
     * This is synchronous, while the volume-changing calls below return Completable.
     */
    fun setVolumeEnabled(enabled: Boolean)

    fun setVolume(volume: Int): Completable

    fun increaseVolume(): Completable

    fun decreaseVolume(): Completable

    fun setMute(mute: Boolean): Completable

    /**
     * Null when no device is set.
     */
    fun getDevice(): OHDevice?

    fun getDeviceForItem(item: OHItem): OHDevice?

    fun refreshPlaylist()

    fun stopController(): Completable

    fun resetController(): Completable

    fun reset(): Completable

    /**
     * Both methods accept a null Bundle.
     */
    fun loadBundle(bundle: Bundle?): Completable

    fun saveBundle(bundle: Bundle?): Completable

    fun wakeOnLan(macAddress: String): Completable

    fun stopPreview()

    fun logMusicContainer(name: String)

    fun logCdJournal(artist: String, album: String, title: String?)

    /**
     * The quality, accurate and retry settings are passed as Ints.
     */
    fun logCdRipping(serverName: String, set_quality: Int, set_accurate: Int, set_retry: Int)

    /**
     * The bundle may be null in every playlist edit.
     */
    fun setTrackList(trackList: List<PlaylistViewModel.TrackItemData>, bundle: Bundle?): Completable

    /** Empties the renderer's queue. */
    fun requestPlaylistClear(bundle: Bundle?): Completable

    /**
     * Here item is nullable, while items is not.
     */
    fun playItemAt(items: List<OHItem>, item: OHItem?, bundle: Bundle?): Completable

    fun addItemsLater(items: List<OHItem>, bundle: Bundle?): Completable

    fun addItemsNext(items: List<OHItem>, bundle: Bundle?): Completable

    fun addItemsNow(items: List<OHItem>, bundle: Bundle?): Completable

    /**
     * Places items at an Int index, while addItemsAt below anchors them to a nullable OHTrack
     * instead.
     */
    fun insertItemsAt(index: Int, items: List<OHItem>, bundle: Bundle?): Completable

    fun addItemsAt(ohItems: List<OHItem>, track: OHTrack?, bundle: Bundle?): Completable

    /**
     * Bundle defaults to null here and in the next two methods.
     */
    fun appendItemsToPlaylistAndPlayAt(index: Int, items: List<OHItem>, bundle: Bundle? = null): Completable

    fun clearPreviewTrackFromPlaylist(bundle: Bundle? = null): Completable

    fun removePlaylist(items: List<PlaylistViewModel.TrackItemData>, bundle: Bundle? = null): Completable

    fun getTrack(): OHTrack?

    fun playstop()

    fun play()

    /** 一時停止 */
    fun pause()

    /** 次の曲へ */
    fun next()

    /** 前の曲へ */
    fun previous()

    /**
     * Takes an OHTrack rather than an index.
     */
    fun select(track: OHTrack)

    /**
     * seek takes whole seconds as Long.
     */
    fun seek(toSeconds: Long)

    /**
     * Shuffle is set synchronously and read back through isShuffle.
     */
    fun setShuffle(value: Boolean)

    fun setServerDevice(device: OHDevice?): Completable

    /**
     * setServerDevice and connectDevice both accept a null device.
     */
    fun connectDevice(device: OHDevice?): Completable

    /**
     * Returns nothing, unlike reset and resetController, which return Completable.
     */
    fun resetState()

    /**
     * Single-shot lookups returned as Single, unlike the Observable streams used for observing
     * state.
     */
    fun getObjectMetadata(serverDevice: OHDevice, objectId: String): Single<OHObject>

    /**
     * objectId may be null here, unlike in getObjectMetadata, and startIndex is a Long.
     */
    fun browseDirectChildren(serverDevice: OHDevice, objectId: String?, startIndex: Long): Single<ResultBrowseDirectChildren>
}
