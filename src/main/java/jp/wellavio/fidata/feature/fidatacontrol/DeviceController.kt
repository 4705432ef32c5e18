package jp.wellavio.fidata.feature.fidatacontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPoint
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPointDelegate
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHLocalPlayer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaRenderer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaServer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHObject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHSource
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn
import jp.wellavio.fidata.feature.fidatacontrol.openhome.ResultBrowseDirectChildren
import jp.wellavio.fidata.feature.mediaserver.MediaServer
import timber.log.Timber

/**
 * Finds the music servers and renderers through the control point, whose delegate it is, and
 * drives the selected renderer through its player: OpenHomePlayer for an OpenHome source,
 * DMCPlayer for a plain UPnP AV renderer and LocalPlayer for the phone itself. It sends the
 * "FidataController.*" local broadcasts about devices and the selection; the players send the
 * ones about their own state.
 */
class DeviceController(val context: Context) : OHControlPointDelegate {

    /** Where added items go in the renderer's queue. rawValue is the stored form. */
    enum class AddingMode(val rawValue: Int) {
        new(0),
        now(1),
        next(2),
        later(3);

        companion object {
            fun fromRawValue(rawValue: Int): AddingMode? = values().find { it.rawValue == rawValue }
        }
    }

    private val lock = Any()
    private var controlPoint: OHControlPoint? = null
    @Volatile
    private var connected = false
    @Volatile
    private var mediaServer: MediaServer? = null
    private val localPlayerDevice = OHLocalPlayer()
    private var localPlayer: LocalPlayer? = null
    private val devices = mutableListOf<OHDevice>()
    @Volatile
    private var player: PlaylistController? = null
    @Volatile
    private var volumeEnabled = true

    // The selection is kept by UDN, so a device that leaves and joins again is selected again.
    @Volatile
    private var currentServerUdn: String? = null
    @Volatile
    private var currentRendererUdn: String? = null

    val serverDevices: List<OHDevice>
        get() = synchronized(lock) { devices.filterIsInstance<OHMediaServer>() }

    /** The phone itself comes first, then the renderers found on the network. */
    val rendererDevices: List<OHDevice>
        get() = synchronized(lock) { listOf(localPlayerDevice) + devices.filter { it is OHSource || it is OHMediaRenderer } }

    val currentServer: OHDevice?
        get() = currentServerUdn?.let { getServerDevice(it) }

    val currentRenderer: OHDevice?
        get() = currentRendererUdn?.let { udn -> rendererDevices.firstOrNull { it.udn == udn } }

    val playlist: ArrayList<OHTrack>?
        get() = player?.playlist

    val currentTrack: OHTrack?
        get() = player?.currentTrack

    val currentTrackIndex: Int?
        get() = player?.currentTrackIndex

    val currentTrackDetails: String?
        get() = player?.formatInfo

    /** The first preview track in the queue. */
    val previewTrack: OHTrack?
        get() = playlist?.firstOrNull { it.isPreviewTrack }

    val timeInfo: TimeInfo
        get() = player?.timeInfo ?: TimeInfo()

    val transportState: TransportState
        get() = player?.transportState ?: TransportState.stopped

    val isPlaying: Boolean
        get() = transportState == TransportState.playing

    val repeatMode: RepeatMode
        get() = player?.repeatMode ?: RepeatMode.off

    val isShuffle: Boolean
        get() = player?.isShuffle ?: false

    val volume: Long
        get() = player?.volume ?: 0L

    val isMute: Boolean
        get() = player?.isMuted ?: false

    val isFocus: Boolean
        get() = player?.isFocus ?: false

    /** The renderer can set its volume and the user has not turned volume control off. */
    val isVolumeAvailable: Boolean
        get() = volumeEnabled && player?.isVolumeAvailable == true

    fun bindMediaServer(mediaServer: MediaServer) {
        this.mediaServer = mediaServer
    }

    fun isConnected(): Boolean = connected

    /** Starts the control point, which then reports the devices it finds. */
    fun connect() {
        val cp = controlPoint ?: OHControlPoint(context).also {
            it.delegate = WeakReference(this)
            controlPoint = it
        }
        connected = cp.start()
    }

    /** Stops the control point: the devices are forgotten, the selection is kept. */
    fun disconnect() {
        val lostPlayer = synchronized(lock) {
            devices.clear()
            if (player !is LocalPlayer) player.also { player = null } else null
        }
        lostPlayer?.unsubscribe()
        controlPoint?.stop()
        connected = false
        send(Intent("FidataController.DidLoseDevice"))
    }

    /** Looks for the devices again: new ones join, those that no longer answer leave. */
    fun resetController() {
        controlPoint?.search()
    }

    /** Stops playback and the control point. */
    fun stop() {
        player?.playstop()
        disconnect()
    }

    /** Forgets the queues the players keep and the current tracks. */
    fun reset() {
        player?.reset()
        DMCPlayer.deletePlaylistDirectoryAsync(context)
    }

    fun getServerDevice(udn: String): OHDevice? = serverDevices.firstOrNull { it.udn == udn }

    /** The server whose address serves the item's first resource. */
    fun getDevice(item: OHItem): OHDevice? {
        val uri = item.resources.firstOrNull()?.contentURI ?: return null
        return serverDevices.firstOrNull { it.location.host == uri.host && it.location.port == uri.port }
    }

    fun setCurrentServer(device: OHDevice?) {
        currentServerUdn = device?.udn
        send(Intent("FidataController.CurrentServerDidChange"))
    }

    @Throws(MalformedURLException::class)
    fun selectServer(udn: String) {
        setCurrentServer(getServerDevice(udn))
    }

    fun setCurrentRenderer(device: OHDevice?) {
        send(Intent("FidataController.CurrentRendererWillChange"))
        currentRendererUdn = device?.udn
        // Told before the new player starts, so that its first events follow the change.
        send(Intent("FidataController.CurrentRendererDidChange").apply { device?.let { putExtra("device", it) } })
        connectRenderer(device)
        sendPlayerState()
    }

    /** Selects the found renderer with the device's UDN. */
    @Throws(MalformedURLException::class)
    fun setRendererDevice(device: OHDevice) {
        setCurrentRenderer(rendererDevices.firstOrNull { it.udn == device.udn } ?: device)
    }

    fun saveBundle(bundle: Bundle?) {
        bundle?.putString(KEY_SERVER_UDN, currentServerUdn)
        bundle?.putString(KEY_RENDERER_UDN, currentRendererUdn)
    }

    /** The saved devices are selected as soon as they are found. */
    fun loadBundle(bundle: Bundle?) {
        bundle ?: return
        currentServerUdn = bundle.getString(KEY_SERVER_UDN)
        currentRendererUdn = bundle.getString(KEY_RENDERER_UDN)
        currentServer?.let { setCurrentServer(it) }
        currentRenderer?.let { setCurrentRenderer(it) }
    }

    fun browseMetadata(objectId: String, serverDevice: OHDevice): OHObject? {
        val url = serverDevice.controlURL(OHUrn.ServiceTypeContentDirectory()) ?: return null
        return controlPoint?.browse(url, objectId, OHControlPoint.BrowseFlagMetadata, "*", 0, 0, "")
            ?.objects?.firstOrNull()
    }

    fun browseDirectChildren(objectId: String, serverDevice: OHDevice, startIndex: Long): ResultBrowseDirectChildren {
        val url = serverDevice.controlURL(OHUrn.ServiceTypeContentDirectory())
        return url?.let {
            controlPoint?.browse(it, objectId, OHControlPoint.BrowseFlagDirectChildren, "*", startIndex, 0, "")
        } ?: throw IllegalStateException("no answer from ${serverDevice.friendlyName} for $objectId")
    }

    fun addItems(items: ArrayList<OHItem>, mode: AddingMode, extra: Bundle?) {
        val player = player ?: return
        when (mode) {
            AddingMode.new -> {
                player.deleteAll(extra)
                player.appendAndPlay(items, 0, extra)
            }
            AddingMode.now -> {
                if (player.currentTrack == null) {
                    player.appendAndPlay(items, 0, extra)
                } else {
                    player.insert(items, currentQueueTrack(player), extra)
                    player.next()
                }
            }
            AddingMode.next -> player.insert(items, currentQueueTrack(player), extra)
            AddingMode.later -> player.append(items, extra)
        }
    }

    /** The queue's entry for the current track (OpenHome reports the current track apart from the queue). */
    private fun currentQueueTrack(player: PlaylistController): OHTrack? =
        player.currentTrackIndex?.let { player.playlist?.getOrNull(it) }

    /** Inserts before the track at index. */
    fun insertItems(items: ArrayList<OHItem>, index: Int, extra: Bundle?) {
        val player = player ?: return
        player.insert(items, if (index > 0) player.playlist?.getOrNull(index - 1) else null, extra)
    }

    /** Inserts after the track. */
    fun addItemsAt(items: ArrayList<OHItem>, track: OHTrack?, extra: Bundle?) {
        player?.insert(items, track, extra)
    }

    /** Replaces the queue with the items and plays the item. */
    fun playItemAt(items: ArrayList<OHItem>, item: OHItem?, extra: Bundle?) {
        val player = player ?: return
        player.deleteAll(extra)
        player.appendAndPlay(items, maxOf(0, items.indexOf(item)), extra)
    }

    /** Appends the items to the queue and plays the one at index among them. */
    fun appendItemsAndPlay(items: ArrayList<OHItem>, index: Int, extra: Bundle?) {
        player?.appendAndPlay(items, index, extra)
    }

    /** Removes the preview tracks from the queue. */
    fun deletePreviewItems(extra: Bundle?) {
        player?.deletePreviewItems(extra)
    }

    /** Removes the tracks from the queue. */
    fun deleteTracks(tracks: ArrayList<OHTrack>, extra: Bundle?) {
        player?.delete(tracks, extra)
    }

    /** Replaces the queue with the tracks, in their order. */
    fun setTrackList(tracks: ArrayList<OHTrack>, extra: Bundle?) {
        val player = player ?: return
        player.deleteAll(extra)
        player.append(ArrayList(tracks.map { it.metadata }), extra)
    }

    fun deleteAll(extra: Bundle?) {
        player?.deleteAll(extra)
    }

    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    fun playstop() {
        player?.playstop()
    }

    fun next() {
        player?.next()
    }

    fun previous() {
        player?.previous()
    }

    fun select(track: OHTrack) {
        player?.select(track)
    }

    fun seek(toSeconds: Long) {
        player?.seek(toSeconds)
    }

    fun setRepeatMode(mode: RepeatMode) {
        player?.repeatMode = mode
    }

    fun setShuffle(value: Boolean) {
        player?.isShuffle = value
    }

    fun setVolume(value: Long) {
        player?.volume = value
    }

    fun setMute(value: Boolean) {
        player?.isMuted = value
    }

    fun setVolumeEnabled(enabled: Boolean) {
        volumeEnabled = enabled
    }

    override fun shouldAllowToJoin(cp: OHControlPoint, device: OHDevice): Boolean = device.isValid

    override fun didFindDevice(cp: OHControlPoint, device: OHDevice) {
        synchronized(lock) {
            devices.removeAll { it.udn == device.udn }
            devices.add(device)
        }
        if (device is OHMediaServer) {
            device.subscriptionURL(OHUrn.ServiceTypeContentDirectory())?.let {
                cp.subscribe(URL(it), ContainerUpdateBroadcast(device.udn, this)::invoke)
            }
        }
        send(Intent("FidataController.DidFindDevice"))
        if (device.udn == currentServerUdn) {
            send(Intent("FidataController.CurrentServerDidChange"))
        }
        if (device.udn == currentRendererUdn) {
            setCurrentRenderer(device)
        }
    }

    override fun didLoseDevice(cp: OHControlPoint, device: OHDevice) {
        val lostPlayer = synchronized(lock) {
            devices.removeAll { it.udn == device.udn }
            if (device.udn == currentRendererUdn && player !is LocalPlayer) player.also { player = null } else null
        }
        lostPlayer?.unsubscribe()
        send(Intent("FidataController.DidLoseDevice"))
        // The screens that show the lost renderer's track and state show none.
        if (lostPlayer != null) sendPlayerState()
    }

    /** Makes the player for the renderer; the phone's own player is made once and kept. */
    private fun connectRenderer(device: OHDevice?) {
        val cp = controlPoint
        val newPlayer = when {
            device is OHLocalPlayer -> localPlayer ?: LocalPlayer(context, mediaServer).also { localPlayer = it }
            device is OHSource && cp != null -> OpenHomePlayer(cp, device, context)
            device is OHMediaRenderer && cp != null -> DMCPlayer(cp, device, context)
            else -> null
        }
        val oldPlayer = synchronized(lock) { player.also { player = newPlayer } }
        if (oldPlayer !== newPlayer) {
            oldPlayer?.unsubscribe()
            newPlayer?.subscribe()
        }
        Timber.d("renderer: ${device?.friendlyName}")
    }

    /** What the new renderer's player holds, for the screens that show the old one's. */
    private fun sendPlayerState() {
        send(Intent("FidataController.PlaylistDidUpdate"))
        send(Intent("FidataController.CurrentTrackDidChange").apply { currentTrack?.let { putExtra("currentTrack", it) } })
        send(Intent("FidataController.TransportStateDidChange").apply {
            putExtra("transportState", transportState)
            putExtra("repeat", repeatMode)
            putExtra("shuffle", isShuffle)
        })
        send(Intent("FidataController.VolumeDidChange").apply {
            putExtra("volume", volume)
            putExtra("mute", isMute)
        })
        send(Intent("FidataController.TimeDidChange").apply { putExtra("timeInfo", timeInfo) })
        send(Intent("FidataController.DetailsDidChange").apply {
            putExtra("INTENT_KEY_CURRENT_TRACK_DETAILS", currentTrackDetails)
        })
    }

    private fun send(intent: Intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        private const val KEY_SERVER_UDN = "FidataController.currentServerUdn"
        private const val KEY_RENDERER_UDN = "FidataController.currentRendererUdn"
    }
}
