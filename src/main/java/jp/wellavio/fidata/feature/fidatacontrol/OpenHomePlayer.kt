/*
 * Controls one OpenHome renderer source through OHControlPoint and reports its state to the rest
 * of the app as local broadcasts whose actions begin with "FidataController.". Most public
 * commands are posted to one background HandlerThread, so they run one at a time and in order. The
 * task methods that touch the playlist take a ReentrantLock, which is shared with the Playlist and
 * Transport event handlers. subscribe registers a callback for each service the source advertises,
 * and each callback updates cached state such as the playlist, track index, time, format, volume,
 * focus, repeat and shuffle. Transport commands go to the Transport service when the renderer has
 * one, and otherwise to the Playlist service. Repeat mode is persisted per renderer UDN, and a
 * requested change stays pending until the renderer echoes its Repeat flag.
 */
package jp.wellavio.fidata.feature.fidatacontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.net.URI
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.ArrayList
import java.util.concurrent.locks.ReentrantLock
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPoint
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHSource
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn
import kotlin.concurrent.withLock
import kotlin.math.floor
import timber.log.Timber

/**
 * Each instance is bound to a single OHSource, and its cached values mirror what that renderer
 * last reported through its event subscriptions.
 */
class OpenHomePlayer(
    val controlPoint: OHControlPoint,
    val source: OHSource,
    val context: Context
) : PlaylistController {
    /**
     * Guards playlist, trackIndex and expectingUpdate. The worker-thread tasks and the Playlist
     * and Transport subscription callbacks all read and change these.
     */
    private val lock = ReentrantLock()
    /**
     * A single looper thread, started on first use of handler, runs posted tasks in the order they
     * were posted.
     */
    private val workerThread by lazy { HandlerThread("OpenHomePlayer").also { it.start() } }
    private val handler by lazy { Handler(workerThread.looper) }

    /**
     * updatePlaylist replaces this list with a new one, but the delete tasks remove items from the
     * current list in place.
     */
    override var playlist: ArrayList<OHTrack> = ArrayList()
        private set
    /**
     * Set only by applyTransportInfo, from the renderer's TransportState value.
     */
    override var transportState = TransportState.stopped
        private set

    /**
     * Filled from the ProtocolInfo value of Playlist events. getContentUri checks whether each
     * resource's contentFormat appears in this string. While it is still empty, no resource
     * matches.
     */
    private var protocolInfo = ""

    /**
     * Updated from Time events and reset on Stopped, then sent out whole in TimeDidChange
     * broadcasts.
     */
    override val timeInfo = TimeInfo()
    /**
     * Taken from Transport events and passed to seekSecondAbsoluteTransport. It stays 0 until the
     * first StreamId arrives.
     */
    private var streamId: Long = 0

    /**
     * Read from shared preferences at construction. The source and context constructor properties
     * are already set at that point.
     */
    private var currentRepeatMode = loadRepeatMode()

    // Requested mode that is applied once the renderer reports its repeat state
    private var pendingRepeatMode: RepeatMode? = null

    private var shuffleEnabled = false

    /**
     * Reported as 100 until the first Volume event arrives.
     */
    private var volumeLevel: Long = 100L
    private var muted: Boolean = false
    /**
     * True when the product's current source name is "Playlist". It decides whether playlist
     * events rebroadcast the current track.
     */
    private var focused = false
    override var currentTrack: OHTrack? = null
        private set
    /**
     * Set just before select, next or previous commands. The next Id event is then treated as a
     * requested change and not as an automatic advance that emulated repeat-one would undo.
     */
    private var expectingUpdate = false
    /**
     * Null when the source has no Playlist service. Every playlist task then does nothing.
     */
    private val playlistControlUrl by lazy {
        source.controlURL(OHUrn.ServiceTypePlaylist())
    }
    private val volumeControlUrl by lazy {
        source.controlURL(OHUrn.ServiceTypeVolume())
    }
    private val productControlUrl by lazy {
        source.controlURL(OHUrn.ServiceTypeProduct())
    }
    /**
     * The Transport service is looked up by this literal URN. Whether it resolves decides routing
     * in transportOrPlaylist and in the Playlist subscription.
     */
    private val transportServiceUrn = "urn:av-openhome-org:service:Transport:1"

    private val transportControlUrl by lazy {
        source.controlURL(transportServiceUrn)
    }
    /**
     * Position of the renderer's current track within playlist. It is set from Playlist events.
     */
    private var trackIndex: Int? = null
    override val currentTrackIndex: Int?
        get() = if (currentTrack != null) trackIndex else null
    /**
     * Snapshot taken by saveTask. restoreTask consumes it and sets it back to null.
     */
    private var savedPlaylist: MutableList<OHTrack>? = null
    /**
     * CodecName holds a String, SampleRate, BitDepth and BitRate hold Longs, and Lossless holds
     * the parsed boolean. Keys are added or overwritten as Info events arrive.
     */
    private var formatDetails: MutableMap<String, Any> = mutableMapOf()

    /**
     * The setter only posts a task, so reading right after a set still returns the old mode. The
     * value changes when persistRepeatMode runs, either at once or after the renderer confirms.
     */
    override var repeatMode: RepeatMode
        get() = currentRepeatMode
        set(value) { handler.post { setRepeatModeTask(value) } }
    /**
     * The getter returns the cached value from Volume events. The setter posts the request to the
     * renderer.
     */
    override var volume: Long
        get() = volumeLevel
        set(value) { handler.post { setVolumeTask(value) } }
    override var isShuffle: Boolean
        get() = shuffleEnabled
        set(value) { handler.post { setShuffleTask(value) } }
    override var isMuted: Boolean
        get() = muted
        set(value) { handler.post { setMuteTask(value) } }
    override val isFocus: Boolean
        get() = focused
    override val isVolumeAvailable: Boolean
        get() = volumeControlUrl != null

    /**
     * Writes the loaded mode back, so a renderer with no stored entry gets "off" saved under its
     * UDN.
     */
    init {
        persistRepeatMode(loadRepeatMode())
    }

    /**
     * Builds the string as codec, then sample rate truncated to one decimal, then bit depth. For
     * example, "FLAC" with 44100 and 24 gives "FLAC 44.1kHz 24bit", and 2822400 gives " 2.8MHz". A
     * missing codec leaves the leading space in place.
     */
    override val formatInfo: String
        get() {
            var formatString = ""

            formatString += formatDetails["CodecName"] as? String ?: ""
            formatDetails["SampleRate"]?.let {
                if (it is Long) {
                    formatString += when {
                        it < 1000 -> String.format(" %.1fHz", floor(it * 10.0) / 10.0)
                        // Values from 1000 Hz up to 999999 Hz are shown in kHz. Larger values fall
                        // through to MHz.
                        it.toDouble() / 1000.0 < 1000 -> String.format(
                            " %.1fkHz",
                            floor((it.toDouble() / 1000.0) * 10.0) / 10.0
                        )
                        else -> String.format(
                            " %.1fMHz",
                            floor((it.toDouble() / 1000.0 / 1000.0) * 10.0) / 10.0
                        )
                    }
                }
            }

            formatDetails["BitDepth"]?.let { if (it is Long) formatString += " ${it}bit" }
            return formatString
        }


    /**
     * Predicts the track that will play next from the cached mode and index. For example, with 3
     * tracks and trackIndex 2, mode all returns playlist[0] and mode off returns null. Mode one
     * returns the current track.
     */
    override val nextTrack: OHTrack?
        get() {
            if (currentTrack == null) {
                return null
            }
            val current = trackIndex ?: return null

            if (repeatMode == RepeatMode.one) {
                return currentTrack
            }

            return if (current + 1 < playlist.size) {
                playlist[current + 1]
            } else if (repeatMode == RepeatMode.all) {
                playlist.firstOrNull()
            } else {
                null
            }
        }


    override fun append(items: ArrayList<OHItem>, extra: Bundle?) {
        // Reads the last track on the caller's thread at call time. An empty list gives a null
        // afterTrack, so the insert starts from id 0.
        insert(items, playlist.lastOrNull(), extra)
    }

    override fun appendAndPlay(items: ArrayList<OHItem>, withIndex: Int, extra: Bundle?) {
        // withIndex chooses which of the newly inserted ids is played after the items are added.
        handler.post { appendAndPlayTask(extra, items, withIndex) }
    }

    override fun delete(tracks: ArrayList<OHTrack>, extra: Bundle?) {
        handler.post { deleteTracksTask(tracks, extra) }
    }

    override fun deleteAll(extra: Bundle?) {
        handler.post { deleteAllTask(extra) }
    }

    override fun deletePreviewItems(extra: Bundle?) {
        handler.post { deletePreviewTask(extra) }
    }

    override fun insert(items: ArrayList<OHItem>, afterTrack: OHTrack?, extra: Bundle?) {
        handler.post { insertTask(afterTrack, extra, items) }
    }

    override fun next() {
        handler.post { nextTask() }
    }

    override fun pause() {
        handler.post { pauseTask() }
    }

    override fun play() {
        handler.post { playTask() }
    }

    override fun playstop() {
        handler.post { stopTask() }
    }

    override fun previous() {
        handler.post { previousTask() }
    }

    override fun reset() {
        // Runs synchronously on the caller's thread. It broadcasts CurrentTrackDidChange with no
        // currentTrack extra.
        updateCurrentTrack(null)
    }

    override fun restore() {
        handler.post { restoreTask() }
    }

    override fun save() {
        handler.post { saveTask() }
    }

    override fun seek(toSeconds: Long) {
        handler.post { seekTask(toSeconds) }
    }

    override fun select(track: OHTrack) {
        handler.post { selectTask(track) }
    }

    override fun subscribe() {
        // A service is subscribed only when the source gives a subscription URL for it.
        source.subscriptionURL(OHUrn.ServiceTypePlaylist())?.let { playlistSub ->
            controlPoint.subscribe(
                URL(playlistSub),
            ) { _, info ->
                handler.post {
                    applyPlaylistInfo(info)
                }
                lock.withLock {
                    info["ProtocolInfo"]?.let(::updateProtocolInfo)
                    // Without a Transport service, the Playlist events are the ones that carry
                    // TransportState, Repeat and Shuffle.
                    if (transportControlUrl == null) {
                        applyTransportInfo(info)
                    }
                }
            }
        }
        source.subscriptionURL(OHUrn.ServiceTypeTime())?.let { timeSub ->
            controlPoint.subscribe(
                URL(timeSub),
            ) { _, info ->
                info["Seconds"]?.let {
                    timeInfo.position.seconds = it.toLong()
                }
                info["Duration"]?.let {
                    timeInfo.duration.seconds = it.toLong()
                }
                // Remaining time is duration minus the position, with the position capped at the
                // duration. For example, duration 240 and position 250 give 0. A zero duration
                // also gives 0.
                timeInfo.remaining.seconds = if (timeInfo.duration.seconds > 0) {
                    timeInfo.duration.seconds - minOf(
                        timeInfo.duration.seconds,
                        timeInfo.position.seconds
                    )
                } else {
                    0
                }
                val timeChangedIntent = Intent("FidataController.TimeDidChange")
                timeChangedIntent.putExtra("timeInfo", timeInfo)
                LocalBroadcastManager.getInstance(context).sendBroadcast(timeChangedIntent)
            }
        }


        source.subscriptionURL(OHUrn.ServiceTypeInfo())?.let { infoSub ->
            controlPoint.subscribe(
                URL(infoSub)
            ) { _, info ->
                Timber.d("ServiceTypeInfo:%s".format(info.toString()))
                // The map is updated in place, and its values persist across events. A value
                // missing from a later event keeps the earlier one.
                formatDetails.apply {
                    info["CodecName"]?.let { this["CodecName"] = it }
                    info["SampleRate"]?.let { this["SampleRate"] = it.toLong() }
                    info["BitDepth"]?.let { this["BitDepth"] = it.toLong() }
                    info["BitRate"]?.let { this["BitRate"] = it.toLong() }
                    info["Lossless"]?.let { this["Lossless"] = parseBoolean(it) }
                    if (this.isNotEmpty()) {
                        applyFormatDetails(this)
                    }
                }
                info["Metadata"]?.let {
                    if (it.isNotEmpty()) {
                        // The metadata becomes the current track, with its id taken from
                        // trackIndex, or 0 when the index is unknown.
                        val item = OHItem(it)
                        updateCurrentTrack(
                            OHTrack(
                                trackIndex?.toLong() ?: 0,
                                URI("http", "dummy.com", ""),
                                item
                            )
                        )
                    }
                }

            }
        }


        source.subscriptionURL(OHUrn.ServiceTypeVolume())?.let { volSub ->
            controlPoint.subscribe(URL(volSub)) { _, info ->
                Timber.d("ServiceTypeVolume:%s".format(info.toString()))
                var send = false
                val intent = Intent("FidataController.VolumeDidChange")

                info["Volume"]?.let {
                    volumeLevel = it.toLong()
                    send = true
                }

                info["Mute"]?.let {
                    muted = parseBoolean(it)
                    send = true
                }

                // The broadcast is sent only when Volume or Mute changed, and it always carries
                // both current values.
                if (send) {
                    intent.putExtra("volume", volumeLevel)
                    intent.putExtra("mute", muted)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
            }
        }

        source.subscriptionURL(OHUrn.ServiceTypeProduct())?.let { prod ->
            controlPoint.subscribe(URL(prod)) { _, info ->
                productControlUrl?.let { url ->
                    info["SourceIndex"]?.let {
                        // sourceProduct is called synchronously inside the callback. Its first
                        // element is the source name used for focus and the broadcast.
                        val index = it.toLong()
                        val product = controlPoint
                            .sourceProduct(url, index)
                        product?.let { p ->
                            focused = (p[0] == "Playlist")
                            val sourceChangeIntent = Intent("FidataController.SourceDidChange")
                            sourceChangeIntent.putExtra("source", p[0])
                            LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(sourceChangeIntent)
                        }
                    }
                }
            }
        }


        source.subscriptionURL(transportServiceUrn)?.let { transSub ->
            controlPoint.subscribe(URL(transSub)) { _, info ->
                info["StreamId"]?.let {
                    streamId = it.toLong()
                }
                lock.withLock {
                    // Transport events are applied under the same lock the playlist tasks use.
                    applyTransportInfo(info)
                }
            }
        }
    }

    /**
     * Mirrors subscribe, unsubscribing each service that has a subscription URL.
     */
    override fun unsubscribe() {
        source.subscriptionURL(OHUrn.ServiceTypePlaylist())?.let { playlistSub ->
            controlPoint.unsubscribe(URL(playlistSub))
        }
        source.subscriptionURL(OHUrn.ServiceTypeTime())?.let { timeSub ->
            controlPoint.unsubscribe(URL(timeSub))
        }
        source.subscriptionURL(OHUrn.ServiceTypeInfo())?.let { infoSub ->
            controlPoint.unsubscribe(URL(infoSub))
        }
        source.subscriptionURL(OHUrn.ServiceTypeVolume())?.let { volumeSub ->
            controlPoint.unsubscribe(URL(volumeSub))
        }
        source.subscriptionURL(OHUrn.ServiceTypeProduct())?.let { productSub ->
            controlPoint.unsubscribe(URL(productSub))
        }
        source.subscriptionURL(transportServiceUrn)?.let { transportSub ->
            controlPoint.unsubscribe(URL(transportSub))
        }

    }

    /**
     * Zero resources gives null, and one resource gives that resource's URI. With several, it
     * returns the first resource whose contentFormat appears in the renderer's protocolInfo, and
     * falls back to the first resource.
     */
    fun getContentUri(item: OHItem): URI? {
        when (item.resources.size) {
            0 -> return null
            1 -> return item.resources.firstOrNull()?.contentURI
        }

        val candidates = item.resources.filter {
            it.protocolInfo?.run {
                this@OpenHomePlayer.protocolInfo.contains(contentFormat)
            } ?: false
        }.toList()

        return candidates.firstOrNull()?.contentURI ?: item.resources.firstOrNull()?.contentURI
    }


    /**
     * Keyed by the source's UDN. An unknown stored value maps to off.
     */
    private fun loadRepeatMode(): RepeatMode =
        RepeatMode.fromValue(
            context.getSharedPreferences(
                "RenderersRepeatMode",
                Context.MODE_PRIVATE
            )
                .getInt(source.udn, RepeatMode.off.value)
        ) ?: RepeatMode.off

    /**
     * Updates the cache at once. The preferences are written asynchronously by apply().
     */
    private fun persistRepeatMode(mode: RepeatMode) {
        currentRepeatMode = mode
        context.getSharedPreferences("RenderersRepeatMode", Context.MODE_PRIVATE)
            .edit()
            .putInt(source.udn, mode.value)
            .apply()
    }


    private fun updateCurrentTrack(track: OHTrack?) {
        currentTrack = track
        broadcastCurrentTrack(track)
    }

    private fun broadcastCurrentTrack(track: OHTrack?) {
        val intent = Intent("FidataController.CurrentTrackDidChange")
        // A null track sends the intent with no currentTrack extra.
        track?.let { intent.putExtra("currentTrack", it) }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * The broadcast carries no data, so receivers read playlist after it arrives.
     */
    private fun updatePlaylist(list: ArrayList<OHTrack>) {
        playlist = list
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(
                Intent("FidataController.PlaylistDidUpdate")
            )
    }

    /**
     * The broadcast carries the formatInfo string built from the new map.
     */
    private fun applyFormatDetails(map: MutableMap<String, Any>) {
        formatDetails = map
        val intent = Intent("FidataController.DetailsDidChange")
        intent.putExtra("INTENT_KEY_CURRENT_TRACK_DETAILS", formatInfo)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }


    private fun updateProtocolInfo(info: String) {
        protocolInfo = info
        val intent = Intent("FidataController.ProtocolInfoDidChange")
        intent.putExtra("protocolInfo", protocolInfo)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Reads the bytes as big-endian 4-byte signed ints and joins them in decimal with spaces. For
     * example, 00 00 00 05 00 00 00 0C gives "5 12", and empty input gives "".
     */
    private fun bytesToIdString(bs: ByteArray): String {
        return ByteBuffer.wrap(bs).let { buffer ->
            buffer.order(ByteOrder.BIG_ENDIAN)

            val list = mutableListOf<String>()

            while (buffer.hasRemaining()) {
                list.add("%d".format(buffer.int))
            }

            list.toList()
        }.joinToString(" ")
    }

    /**
     * Any other state string returns null, and applyTransportInfo then leaves transportState as it
     * was.
     */
    private fun parseTransportState(companion: TransportState.Companion, s: String) =
        when (s) {
            "Paused" -> TransportState.paused
            "Stopped" -> TransportState.stopped
            "Playing" -> TransportState.playing
            "Buffering" -> TransportState.buffering
            else -> null
        }


    // Uses the Transport service when the renderer has one, otherwise the Playlist service
    private fun transportOrPlaylist(onTransport: (String) -> Unit, onPlaylist: (String) -> Unit) {
        // When neither URL resolves, no command is sent and no error is reported.
        val transportUrl = transportControlUrl
        if (transportUrl != null) {
            onTransport(transportUrl)
        } else {
            playlistControlUrl?.let { onPlaylist(it) }
        }
    }

    /**
     * The renderer only has an on/off flag. The difference between repeat-one and repeat-all is
     * kept in repeatMode on the app side.
     */
    private fun setRepeatFlag(enabled: Boolean) {
        transportOrPlaylist(
            { controlPoint.setRepeatTransport(it, enabled) },
            { controlPoint.setRepeatPlaylist(it, enabled) }
        )
    }

    private fun broadcastRepeatMode(value: RepeatMode) {
        // Uses the TransportStateDidChange action, carrying only the repeat extra.
        val intent = Intent("FidataController.TransportStateDidChange")
        intent.putExtra("repeat", value)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Runs on the worker thread under the lock. IdArray rebuilds the track list from the renderer,
     * and Id moves the current index.
     */
    private fun applyPlaylistInfo(info: HashMap<String, String>) {
        lock.withLock {
            Timber.d("ServiceTypePlaylist:%s".format(info.toString()))
            var newList = playlist

            info["IdArray"]?.let {
                val id = Base64.decode(it, Base64.DEFAULT)
                val str = bytesToIdString(id)
                Timber.d("IdArray:%s".format(str))
                // An empty id array clears the playlist and returns early, which skips any Id in
                // the same event.
                if (str.isEmpty()) {
                    updatePlaylist(ArrayList())
                    trackIndex = null
                    return
                }

                playlistControlUrl?.run {
                    // Fetches the full track entries for the ids, then asks which track id is
                    // current in order to set trackIndex.
                    newList = ArrayList(controlPoint.readListPlaylist(this, str))
                    val trackId = controlPoint.trackIdPlaylist(this)
                    val index = newList.indexOfFirst { item -> item.trackId == trackId }
                    if (index != -1) {
                        trackIndex = index
                        if (focused) {
                            broadcastCurrentTrack(currentTrack)
                        }
                    }
                } ?: run {
                    updatePlaylist(ArrayList())
                    trackIndex = null
                    return
                }
            }


            info["Id"]?.let {
                val index = newList.indexOfFirst { item -> item.trackId == it.toLong() }
                if (index != -1)
                    // Emulates repeat-one on renderers without native support. If the renderer
                    // advanced by itself while playing or paused, the current track is selected
                    // again instead of following it.
                    if (transportState != TransportState.stopped &&
                        !source.isSupportSingleRepeat &&
                        repeatMode == RepeatMode.one &&
                        !expectingUpdate && currentTrack != null
                    ) {
                        // select only posts selectTask, which runs after this method returns and
                        // sets expectingUpdate so the next Id event is accepted.
                        select(currentTrack!!)
                    } else {
                        trackIndex = index
                        if (focused) {
                            broadcastCurrentTrack(null)
                        }
                    }
                // Cleared after every Id event, including when the id is not in the list.
                expectingUpdate = false
            }

            // Broadcasts even when no IdArray arrived, in which case newList is the same list
            // object.
            updatePlaylist(newList)
        }


    }

    /**
     * Callers hold the lock. Only the keys present in the event are applied, and a single
     * broadcast combines them.
     */
    private fun applyTransportInfo(info: HashMap<String, String>) {
        var notify = false
        val intent = Intent("FidataController.TransportStateDidChange")

        info["TransportState"]?.let { st ->
            transportState = parseTransportState(TransportState, st) ?: return@let
            notify = true
            intent.putExtra("transportState", transportState)
            // On Stopped the position is reset to 0 and remaining becomes the full duration.
            if (transportState == TransportState.stopped) {
                timeInfo.position.seconds = 0
                timeInfo.remaining.seconds = timeInfo.duration.seconds
                val timeChangedIntent = Intent("FidataController.TimeDidChange")
                timeChangedIntent.putExtra("timeInfo", timeInfo)
                LocalBroadcastManager.getInstance(context).sendBroadcast(timeChangedIntent)
            }
        }

        // The pending mode is persisted first, then checked against the flag. For example, pending
        // one with Repeat true keeps one, while a flag of false overrides any mode to off. A true
        // flag while off becomes all.
        info["Repeat"]?.let { rep ->
            pendingRepeatMode?.let {
                persistRepeatMode(it)
                pendingRepeatMode = null
            }
            val value = parseBoolean(rep)
            if (repeatMode == RepeatMode.off && value) {
                persistRepeatMode(RepeatMode.all)
            } else if (repeatMode != RepeatMode.off && !value) {
                persistRepeatMode(RepeatMode.off)
            }
            notify = true
            intent.putExtra("repeat", repeatMode)
        }

        info["Shuffle"]?.let { shu ->
            shuffleEnabled = parseBoolean(shu)
            notify = true
            intent.putExtra("shuffle", shuffleEnabled)
        }

        if (notify) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * Inserts each item after the one before it, starting from the last track's id, or 0 when the
     * list is empty, so the items keep their order. Items with no content URI are skipped.
     */
    private fun appendAndPlayTask(
        extra: Bundle?,
        items: ArrayList<OHItem>,
        withIndex: Int
    ) {

        lock.withLock {
            playlistControlUrl?.let { controlUrl ->
                val lastId = playlist.lastOrNull()?.trackId ?: 0L
                var newId = lastId
                val idList = mutableListOf<Long>()
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(
                        Intent("FidataController.ControllerWillAddTracks").apply {
                            putExtra(
                                "INTENT_KEY_COMMON_INTENT_EXTRA", extra
                            )
                        })
                items.forEach {
                    getContentUri(it)?.let { uri ->
                        newId = controlPoint
                            .insertPlaylist(
                                controlUrl,
                                newId,
                                uri.toString(),
                                it.toXML()
                            )

                        idList.add(newId)
                    }

                }
                // withIndex counts only the items actually inserted. An index out of that range
                // ends the task after the Will broadcast, with no Did broadcast and no playback.
                val targetId = idList.getOrNull(withIndex) ?: return@let
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("FidataController.ControllerDidAddTracks").apply {
                        putExtra("INTENT_KEY_PLAYLIST_ADD_FIRST_TRACK_ID", targetId)
                        putExtra("INTENT_KEY_PLAYLIST_ADD_OHITEM_LIST", items)
                        putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                    })
                // After 500 ms on the same worker, and outside the lock, seeks to the chosen id
                // and starts playback.
                handler.postDelayed({
                    controlPoint.seekIdPlaylist(controlUrl, targetId)
                    transportOrPlaylist(
                        { controlPoint.playTransport(it) },
                        { controlPoint.playPlaylist(it) }
                    )
                }, 500L)
            }
        }
    }

    /**
     * Deletes the tracks on the renderer one by one and removes matches from the local list in
     * place, without a PlaylistDidUpdate. The Did broadcast lists every requested track, including
     * ones not found locally.
     */
    private fun deleteTracksTask(tracks: ArrayList<OHTrack>, extra: Bundle?) {
        lock.withLock {
            playlistControlUrl?.let {
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("FidataController.ControllerWillDeleteTracks"))
                tracks.forEach { track ->
                    controlPoint.deleteIdPlaylist(it, track.trackId)
                    val index = playlist.indexOfFirst { it.trackId == track.trackId }
                    if (index != -1) {
                        playlist.removeAt(index)
                    }
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("FidataController.ControllerDidDeleteTracks").apply {
                        putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", tracks)
                        putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                    }
                )
            }
        }

    }

    private fun deleteAllTask(extra: Bundle?) {
        lock.withLock {
            playlistControlUrl?.let {
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("FidataController.ControllerWillDeleteTracks"))
                controlPoint.deleteAllPlaylist(it)
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("FidataController.ControllerDidDeleteTracks").apply {
                        // Carries the list as it was before the clear. updatePlaylist then swaps
                        // in an empty one.
                        putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", playlist)
                        putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                    }
                )
                updatePlaylist(ArrayList())
            }
        }
    }

    private fun deletePreviewTask(extra: Bundle?) {
        lock.withLock {
            playlistControlUrl?.let {
                val targetTracks = ArrayList(playlist.filter { track -> track.isPreviewTrack })
                // With no preview tracks the task returns before any broadcast. The inline
                // withLock still releases the lock on this return.
                if (targetTracks.isEmpty()) return
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("FidataController.ControllerWillDeleteTracks"))

                targetTracks.forEach { track ->
                    controlPoint.deleteIdPlaylist(it, track.trackId)
                    val index = playlist.indexOfFirst { it.trackId == track.trackId }
                    if (index != -1) {
                        playlist.removeAt(index)
                    }
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("FidataController.ControllerDidDeleteTracks").apply {
                        putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", targetTracks)
                        putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                    }
                )
            }
        }
    }

    /**
     * Inserts the items in order after afterTrack, or after id 0 when it is null. The Did
     * broadcast is sent only when at least one item was inserted, and it carries the first new id.
     */
    private fun insertTask(
        afterTrack: OHTrack?,
        extra: Bundle?,
        items: ArrayList<OHItem>
    ) {
        lock.withLock {
            playlistControlUrl?.let { controlUrl ->
                var firstId: Long? = null
                var newId = afterTrack?.trackId ?: 0L
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent("FidataController.ControllerWillAddTracks").apply {
                        putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                    }
                )

                items.forEach { item ->
                    val uri = getContentUri(item)
                    uri?.let {
                        newId = controlPoint
                            .insertPlaylist(
                                controlUrl,
                                newId,
                                it.toString(),
                                item.toXML()
                            )
                        if (firstId == null) {
                            firstId = newId
                        }
                    }

                }
                firstId?.let {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                        Intent("FidataController.ControllerDidAddTracks")
                            .apply {
                                putExtra("INTENT_KEY_PLAYLIST_ADD_FIRST_TRACK_ID", it)
                                putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                                putExtra("INTENT_KEY_PLAYLIST_ADD_OHITEM_LIST", items)
                            })
                }
            }
        }
    }

    /**
     * A change that flips the renderer's on/off flag is sent and held as pending until a Repeat
     * event confirms it. A change between all and one leaves the flag alone and is persisted at
     * once.
     */
    private fun setRepeatModeTask(value: RepeatMode) {
        lock.withLock {
            when (value) {
                RepeatMode.off ->
                    if (repeatMode != RepeatMode.off) {
                        setRepeatFlag(false)
                        pendingRepeatMode = value
                    } else {
                        persistRepeatMode(value)
                        broadcastRepeatMode(value)
                    }

                RepeatMode.all -> {
                    if (repeatMode == RepeatMode.off) {
                        setRepeatFlag(true)
                        pendingRepeatMode = value
                    } else {
                        persistRepeatMode(value)
                        broadcastRepeatMode(value)
                    }
                }

                RepeatMode.one -> {
                    // With native single repeat, one is persisted immediately, and the flag is set
                    // only when leaving off.
                    if (source.isSupportSingleRepeat) {
                        if (repeatMode == RepeatMode.off) {
                            setRepeatFlag(true)
                        }
                        persistRepeatMode(value)
                        broadcastRepeatMode(value)
                    } else {
                        if (repeatMode == RepeatMode.off) {
                            setRepeatFlag(true)
                            pendingRepeatMode = value
                        } else {
                            persistRepeatMode(value)
                            broadcastRepeatMode(value)
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the renderer and the local list, then posts an append of the saved metadata. That
     * append runs later on this same thread and inserts from id 0, since the list is now empty.
     */
    private fun restoreTask() {
        lock.withLock {
            savedPlaylist?.let { list ->
                playlistControlUrl?.let { url ->
                    controlPoint.deleteAllPlaylist(url)
                    updatePlaylist(ArrayList())
                    append(ArrayList(list.map { it.metadata }), null)
                    savedPlaylist = null
                }
            }
        }
    }

    private fun saveTask() {
        lock.withLock {
            // Copies the list, but the track objects inside it are shared with playlist.
            savedPlaylist = playlist.toMutableList()
        }
    }

    /**
     * Runs without the lock. The Transport path also needs the last streamId.
     */
    private fun seekTask(toSeconds: Long) {
        transportOrPlaylist(
            { controlPoint.seekSecondAbsoluteTransport(it, streamId, toSeconds) },
            { controlPoint.seekSecondAbsolutePlaylist(it, toSeconds) }
        )
    }

    /**
     * Seeks the renderer to the track id. The resulting Id event arrives through the Playlist
     * subscription.
     */
    private fun selectTask(track: OHTrack) {
        lock.withLock {
            playlistControlUrl?.let {
                expectingUpdate = true
                controlPoint.seekIdPlaylist(it, track.trackId)
            }
        }
    }

    private fun previousTask() {
        lock.withLock {
            transportOrPlaylist(
                {
                    // Set before the command, so the Id event it causes is not taken as an
                    // automatic advance.
                    expectingUpdate = true
                    controlPoint.previousTransport(it)
                },
                {
                    expectingUpdate = true
                    controlPoint.previousPlaylist(it)
                }
            )
        }
    }

    private fun nextTask() {
        lock.withLock {
            transportOrPlaylist(
                {
                    expectingUpdate = true
                    controlPoint.nextTransport(it)
                },
                {
                    expectingUpdate = true
                    controlPoint.nextPlaylist(it)
                }
            )
        }
    }

    /**
     * play, pause and stop only route the command and take no lock. transportState updates later
     * from events.
     */
    private fun playTask() {
        transportOrPlaylist(
            { controlPoint.playTransport(it) },
            { controlPoint.playPlaylist(it) }
        )
    }

    private fun pauseTask() {
        transportOrPlaylist(
            { controlPoint.pauseTransport(it) },
            { controlPoint.pausePlaylist(it) }
        )
    }

    private fun stopTask() {
        transportOrPlaylist(
            { controlPoint.stopTransport(it) },
            { controlPoint.stopPlaylist(it) }
        )
    }

    /**
     * Does nothing without a Volume service. The cached muted value changes only when a Volume
     * event arrives.
     */
    private fun setMuteTask(value: Boolean) {
        volumeControlUrl?.let { controlPoint.setMute(it, value) }
    }

    private fun setShuffleTask(value: Boolean) {
        transportOrPlaylist(
            { controlPoint.setShuffleTransport(it, value) },
            { controlPoint.setShufflePlaylist(it, value) }
        )
    }

    /**
     * Does nothing without a Volume service. volumeLevel changes only when a Volume event arrives.
     */
    private fun setVolumeTask(value: Long) {
        volumeControlUrl?.let { controlPoint.setVolume(it, value)}
    }
}
