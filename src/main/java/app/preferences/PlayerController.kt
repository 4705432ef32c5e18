package app.preferences

import android.content.Context
import android.os.Bundle
import app.core.Option
import app.data.json.AdditionalTrackInfo
import app.data.json.DeletionTrackInfo
import h.a.b
import h.a.o_2
import h.a.v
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

    fun attach(context: Context)

    fun reset(): b

    fun release(): b

    fun getState(): TransportState

    fun updateIndices(id: String, first: Int, second: Int, third: Int)

    fun observeDiscoveredDevices(): o_2<List<OHDevice>>

    fun observeRenderers(): o_2<List<OHDevice>>

    /**
     * setDevice and connectTo both declare MalformedURLException, so callers must handle a bad
     * device location rather than assume the call succeeds.
     */
    @Throws(MalformedURLException::class)
    fun setDevice(device: OHDevice)

    @Throws(MalformedURLException::class)
    fun connectTo(location: String)

    /**
     * Null when no device is set; hasDevice gives the same answer as a Boolean.
     */
    fun getDevice(): OHDevice?

    fun findDevice(item: OHItem): OHDevice

    fun connect(device: OHDevice): b

    fun selectRenderer(device: OHDevice): b

    fun selectDeviceByUdn(udn: String)

    fun forgetDevice(udn: String)

    fun setRendererUdn(udn: String)

    fun selectServerUdn(udn: String)

    fun hasDevice(): Boolean

    fun observeSelectedDevice(): o_2<Option<OHDevice>>

    fun observeServerDevice(): o_2<Option<OHDevice>>

    fun observeRendererDevice(): o_2<Option<OHDevice>>

    fun observeConnectedDevice(): o_2<Option<OHDevice>>

    fun observeDeviceContainers(): o_2<Pair<OHDevice, List<OHContainer>>>

    /**
     * Single-shot lookups returned as v, unlike the o_2 streams used for observing state.
     */
    fun browseMetadata(device: OHDevice, objectId: String): v<OHObject>

    /**
     * startIndex is a Long offset into the container's children, so large listings can be read in
     * several calls.
     */
    fun browseDirectChildren(device: OHDevice, containerId: String, startIndex: Long): v<ResultBrowseDirectChildren>

    fun startDiscovery()

    fun refresh()

    fun disconnect()

    fun dispose()

    fun getPlaylist(): o_2<List<OHTrack>>

    fun getCurrentTrack(): o_2<Option<OHTrack>>

    /**
     * Nullable, so callers must handle the case of having no current track.
     */
    fun getCurrentTrackIndex(): Int?

    fun getPlayingTrack(): OHTrack

    fun getPreviewTrack(): OHTrack

    fun getTransportState(): o_2<Map<String, Any>>

    fun getTimeInfo(): o_2<TimeInfo>

    fun observeInfo(): o_2<Map<String, Any>>

    fun observeProperties(): o_2<Map<String, Any>>

    fun observeMessage(): o_2<String>

    fun observeError(): o_2<Option<String>>

    fun observeAddition(): o_2<AdditionalTrackInfo>

    fun observeDeletion(): o_2<DeletionTrackInfo>

    fun observePlaying(): o_2<Boolean>

    fun select(track: OHTrack)

    fun putValue(key: String, value: String)

    fun sendAction(first: String, second: String, third: String)

    fun selectSource(id: String): b

    /** 一時停止 */
    fun pause()

    fun play()

    fun playstop()

    fun stop()

    /** 次の曲へ */
    fun next()

    /** 前の曲へ */
    fun previous()

    /**
     * seek takes whole seconds as Long, but getCurrentPosition returns an Int.
     */
    fun seek(toSeconds: Long)

    fun getCurrentPosition(): Int

    fun setShuffle(shuffle: Boolean)

    fun isShuffle(): Boolean

    fun setRepeatMode(mode: RepeatMode)

    fun getPlayerSettings(): RepeatMode

    fun playIndex(index: Int): b

    fun clearPlaylist(): b

    fun stopPlayback(): b

    fun refreshPlaylist(): b

    fun restorePlaylist(bundle: Bundle?): b

    /**
     * The bundle may be null in every playlist edit; some overloads default it to null.
     */
    fun insertItems(items: List<OHItem>, bundle: Bundle?): b

    fun appendItems(items: List<OHItem>, bundle: Bundle?): b

    fun insertItemsAfter(items: List<OHItem>, item: OHItem, bundle: Bundle?): b

    fun insertItemsAt(items: List<OHItem>, track: OHTrack, bundle: Bundle?): b

    fun playItems(items: List<OHItem>, bundle: Bundle?): b

    /**
     * index is the position to start playing at once the items have been appended.
     */
    fun appendItemsToPlaylistAndPlayAt(index: Int, items: List<OHItem>, bundle: Bundle? = null): b

    fun clearPreviewTrackFromPlaylist(bundle: Bundle? = null): b

    fun removePlaylist(items: List<PlaylistViewModel.PlaylistItem>, bundle: Bundle? = null): b

    /**
     * requestFocus returns b, while setFocus and isFocus act synchronously.
     */
    fun requestFocus(focused: Boolean): b

    fun setFocus(focus: Boolean)

    fun isFocus(): Boolean

    fun isVolumeAvailable(): Boolean

}
