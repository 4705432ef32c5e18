/*
 * Plays a playlist of tracks on the device through ExoPlayer, saves the playlist and its settings
 * to a file, and announces each change through local broadcasts. Playlist edits and most setters
 * run under one shared ReentrantLock. Many steps are posted to a shared background HandlerThread,
 * and every player call is posted to the player's own looper through playerHandler. select turns a
 * track into a media source and starts it. Player callbacks then update transportState, which
 * starts or stops a once-a-second timer that broadcasts time info. The end of a track moves on
 * through nextTrack, and when shuffle is on, playingList uses a separate shuffled copy of the
 * playlist.
 */
package jp.wellavio.fidata.feature.fidatacontrol

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log

import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ExoPlaybackException

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.URI
import java.net.URL
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.ReentrantLock

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import jp.wellavio.fidata.feature.mediaserver.MediaServer
import timber.log.Timber

/**
 * mediaServer may be null; when it is, select plays each track's URL without rewriting it.
 */
@Keep
class LocalPlayer(val context: Context, val mediaServer: MediaServer?): PlaylistController, Player.EventListener {

    /**
     * The lock, the thread and the handler live in the companion, so every LocalPlayer instance
     * shares them and their posted tasks run one after another.
     */
    companion object {

        const val TAG = "LocalPlayer"
        /**
         * Reentrant, so a method that holds it can call another locking method, as appendAndPlay
         * does with append and insert.
         */
        private val lock = ReentrantLock()

        /**
         * The thread is created and started on the first access to handler.
         */
        private val handlerThread : HandlerThread by lazy {
            val thread = HandlerThread("LocalPlayer")
            thread.start()
            thread
        }

        private val handler : Handler by lazy {
            Handler(handlerThread.looper)
        }
    }

    /**
     * Saved with Java serialization to localplayer.dat, with each track stored as its metadata
     * XML. A file written under a different shape of this class fails to read, and init then
     * starts with an empty playlist.
     */
    private data class StoredPlaylist(
        val playlist: List<String>,
        val repeatMode: RepeatMode,
        val shuffle: Boolean,
        val volume: Long,
        val mute: Boolean
    ) : Serializable

    /**
     * Returns the pending requested volume when there is one, so callers see a new value before it
     * reaches the player.
     */
    override var volume: Long
        get() = lastDesiredVolume ?: _volume
        set(value) {
            // Only the first request starts performSetVolume, and later requests made while it is
            // pending just overwrite lastDesiredVolume. For example, 40 then 60 in quick order:
            // the pass for 40 finds 60 waiting and runs again, so 60 is applied last.
            handler.post {
                lock.lock()
                try {
                    if (lastDesiredVolume == null) {
                        lastDesiredVolume = value
                        performSetVolume()
                    } else {
                        lastDesiredVolume = value
                    }
                } finally {
                    lock.unlock()
                }
            }
        }

    override val isVolumeAvailable: Boolean = true

    override var isMuted: Boolean
        get() = _isMuted
        set(value) {
            handler.post {
                lock.lock()
                try {
                    // Muting sets the player to 0. Unmuting restores volume/100 through the
                    // getter, so a pending request wins, e.g. 75 gives 0.75f.
                    if (value) {

                        val p : Runnable = Runnable { player.setVolume(0f) }
                        playerHandler.post(p)
                    } else {

                        val p : Runnable = Runnable { player.setVolume(volume.toFloat()/100f) }
                        playerHandler.post(p)
                    }
                    // Broadcasts VolumeDidChange, then persists the new mute flag along with the
                    // rest of the state.
                    set_isMuted(value)
                    write()
                } finally {
                    lock.unlock()
                }
            }
        }

    override fun subscribe() {
    }

    override fun unsubscribe() {
        _timer.cancel()
        playerHandler.post {
            player.release()
        }
    }

    /**
     * A null track sends CurrentTrackDidChange with no extra. Setting gen to a nonzero value sends
     * the next transportState change through the delayed path in its setter.
     */
    override var currentTrack: OHTrack? = null
        private set(value) {
            field = value
            gen = 10000
            if (value != null) {
                Intent("FidataController.CurrentTrackDidChange").run {
                    putExtra("currentTrack", value)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                }
            } else {
                Intent("FidataController.CurrentTrackDidChange").run {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                }
            }
        }
    /**
     * The position is counted in the unshuffled playlist and found by equality, so it may differ
     * from the position in playingList.
     */
    override val currentTrackIndex: Int?
        get() {
            val current = currentTrack ?: return null
            val index = playlist.indexOfFirst { it == current }
            return if (index == -1) null else index
        }
    override var formatInfo: String = ""
        private set

    /**
     * Found by identity (===) in playingList, unlike next(), which matches by metadata. Repeat one
     * returns the current track. At the end of the list, repeat all wraps to the start and any
     * other mode gives null. For example, with 3 tracks and the current one at index 2, repeat all
     * gives list[0] and off gives null.
     */
    override val nextTrack : OHTrack?
        get() {
            val list = playingList
            val current = currentTrack ?: return null
            val idx = list.indexOfFirst { it === current }
            if (idx == -1) return null
            return when(repeatMode) {
                RepeatMode.one -> currentTrack
                else -> {
                    if (idx+1 < list.size) list[idx+1]
                    else return when(repeatMode) {
                        RepeatMode.all -> list.first()
                        else -> null
                    }
                }
            }
        }

    /**
     * Each assignment replaces the whole list. If shuffle is on, it makes a new shuffle with no
     * track held at the front, saves the state and broadcasts PlaylistDidUpdate.
     */
    override var playlist: ArrayList<OHTrack> = ArrayList()
        private set(value) {
            field = value
            if (_shuffledPlaylist != null) {
                _shuffledPlaylistFixedFirstTrack = null
                _shuffledPlaylist = shuffled(value, null)
            }
            write()
            Intent("FidataController.PlaylistDidUpdate").run {
                LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            }
        }

    /**
     * 0 means no transport change is waiting. Otherwise it counts the changes made in the current
     * one-second window, so a delayed task can tell whether it is still the newest.
     */
    private var gen = 0

    /**
     * Saves the state, then broadcasts the new mode from the handler thread.
     */
    override var repeatMode: RepeatMode = RepeatMode.off
        set(value) {
            field = value
            write()
            handler.post {
                Intent("FidataController.TransportStateDidChange").run {
                    putExtra("repeat", repeatMode)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                }
            }
        }

    /**
     * Changed in place by setTimeInfo, playstop and set_state, then sent as an extra each time.
     */
    override var timeInfo: TimeInfo = TimeInfo()
        private set

    // The first change is applied at once; a change arriving while another is pending
    // is applied a second later, unless a newer change came in meanwhile.
    override var transportState: TransportState = TransportState.stopped
        private set(state) {
            field = state
            if (gen == 0) {
                gen = gen + 1
                set_state(state)
                val s = gen
                handler.postDelayed({
                    if (s == gen) {
                        gen = 0
                    }
                }, 1000)
            } else {
                // For example, playing arrives at gen 0 and is applied at once, with gen set to 1.
                // If paused follows 0.3 s later, gen becomes 2. The first timer then sees 1≠2 and
                // does nothing, and at 1.3 s the second timer sees 2 and applies paused.
                gen = gen + 1
                val s = gen
                handler.postDelayed({
                    if (s == gen) {
                        gen = 0
                        set_state(state)
                    }
                }, 1000)
            }
        }


    /**
     * A snapshot made by save() that restore() brings back. It is null until save() runs.
     */
    private var previousPlaylist: ArrayList<OHTrack>? = null

    // append and play
    override fun appendAndPlay(items: ArrayList<OHItem>, withIndex: Int, extra: Bundle?) {
        // withIndex is counted within the newly added items that have a playable URL. For example,
        // with 5 tracks and 3 supported items added, withIndex 1 selects playlist[6].
        lock.lock()
        try {
            val idx = playlist.size
            append(items, extra)
            val track = playlist[idx + withIndex]
            select(track)
        } finally {
            lock.unlock()
        }
    }

    override fun append(items: ArrayList<OHItem>, extra: Bundle?) {
        lock.lock()
        try {
            // Inserting after the last track adds at the end. On an empty playlist afterTrack is
            // null, and insert then adds at index 0.
            insert(items, playlist.lastOrNull(), extra)
        } finally {
            lock.unlock()
        }
    }

    // play
    override fun play() {
        // With no loaded track, playback starts from the first entry of playingList, which is the
        // shuffled order when shuffle is on. An empty list does nothing.
        if (currentTrack != null) {
            playerHandler.post { player.setPlayWhenReady(true) }
        } else {
            val track = playingList.firstOrNull()
            track?.let {
                select(it)
            }
        }
    }

    override fun pause() {
        playerHandler.post { player.setPlayWhenReady(false) }
    }

    // playstop
    override fun playstop() {
        // Pauses and rewinds instead of stopping, so the source stays prepared. The time reset and
        // its broadcast run on the player thread after the seek.
        playerHandler.post {
            player.setPlayWhenReady(false)
            player.seekTo(0)
            timeInfo.position.seconds = 0
            timeInfo.remaining.seconds = timeInfo.duration.seconds
            val intent = Intent("FidataController.TimeDidChange")
            intent.putExtra("timeInfo", timeInfo)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    // next
    override fun next() {
        // Tracks are matched by metadata equality. Repeat one still moves on to the next track
        // here. Past the last track, only repeat all wraps to the first; otherwise the call
        // returns with no change.
        val current = currentTrack
        current?.let {
            val list = playingList
            val index = list.indexOfFirst { it.metadata == current.metadata }
            if (index == -1) return

            val next: OHTrack
            if (index < playingList.lastIndex) {
                next = playingList[index + 1]
            } else {
                when (repeatMode) {
                    RepeatMode.all -> { next = playingList.first() }
                    else -> { return }
                }
            }

            select(next)
        }
    }

    // previous
    override fun previous() {
        // Stepping back is ignored while shuffle is on. Before the first track, only repeat all
        // wraps to the last.
        if (isShuffle) {
            return
        }
        val current = currentTrack
        current?.let {
            val list = playingList
            val index = list.indexOfFirst { it.metadata == current.metadata }
            if (index == -1) return

            val next: OHTrack
            if (index > 0) {
                next = playingList[index - 1]
            } else {
                when (repeatMode) {
                    RepeatMode.all -> { next = playingList.last() }
                    else -> { return }
                }
            }

            select(next)
        }
    }

    private var _monitoring : Boolean = false
    private val monitorThread = HandlerThread("DMCPlayer_monitor")
    private val monitor : Handler by lazy {
        monitorThread.start()
        Handler(monitorThread.looper)
    }
    private fun startMonitor() {
        if (_monitoring) return
    }

    private fun from(companion: TransportState.Companion, string: String): TransportState? {
        return when(string) {
            "STOPPED" -> TransportState.stopped
            "PLAYING" -> TransportState.playing
            "PAUSED_PLAYBACK" -> TransportState.paused
            "TRANSITIONING" -> TransportState.buffering
            else -> null
        }
    }

    /**
     * The last state that was actually announced. The transportState field holds the latest
     * requested state.
     */
    private var _state : TransportState = TransportState.stopped

    /**
     * The state is applied only if it still equals transportState, which drops stale delayed
     * tasks, and only if it differs from the last one announced. For playing, a fresh daemon Timer
     * is made because a cancelled java.util.Timer can't be scheduled again. It reads the position
     * every 1000 ms on the player thread.
     */
    private fun set_state(state: TransportState) {
        if (transportState != state) return
        if (_state == state) return

        _state = state
        if (state == TransportState.playing) {
            _timer.cancel()
            _timer = Timer(true)
            _timer.schedule(object: TimerTask() {
                override fun run() {
                    playerHandler.post {
                        setTimeInfo(player.duration, player.currentPosition)
                    }
                }
            }, 0, 1000)
        } else {
            _timer.cancel()
        }
        // Stopping sets the position to 0 and the remaining time to the full duration, then
        // broadcasts.
        if (state == TransportState.stopped) {
            handler.post {
                timeInfo.position.seconds = 0
                timeInfo.remaining.seconds = timeInfo.duration.seconds
                val intent = Intent("FidataController.TimeDidChange")
                intent.putExtra("timeInfo", timeInfo)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
        // Posted, so listeners get the state after the timer work above.
        handler.post {
            val intent = Intent("FidataController.TransportStateDidChange")
            intent.putExtra("transportState", _state)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * The volume that was last applied, on a scale read as a percentage: it is divided by 100 for
     * the player.
     */
    private var _volume: Long = 100L

    private var _isMuted: Boolean = false

    /**
     * No broadcast is sent while a newer request is still waiting, so listeners don't see values
     * in between.
     */
    private fun set_volume(value: Long) {
        _volume = value
        if (lastDesiredVolume != null) {
            return
        }
        val intent = Intent("FidataController.VolumeDidChange")
        intent.putExtra("volume", _volume)
        intent.putExtra("mute", _isMuted)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Non-null only while a volume change is in progress; performSetVolume clears it once the
     * value it applied is still the latest.
     */
    private var lastDesiredVolume : Long? = null

    /**
     * The level is captured before posting. When it runs muted, the player stays at 0 but the
     * value is still stored. If a newer value came in meanwhile, it calls itself again to apply
     * that value; otherwise it stores, announces and saves the volume.
     */
    private fun performSetVolume() {
        val desired = lastDesiredVolume ?: return
        handler.post {
            lock.lock()
            try {
                val level = if (_isMuted) 0f else desired / 100f
                playerHandler.post { player.setVolume(level) }
                val latest = lastDesiredVolume ?: return@post
                if (desired == latest) {
                    lastDesiredVolume = null
                    set_volume(desired)
                    write()
                } else {
                    performSetVolume()
                }
            } finally {
                lock.unlock()
            }
        }
    }

    private fun set_isMuted(value: Boolean) {
        _isMuted = value
        val intent = Intent("FidataController.VolumeDidChange")
        intent.putExtra("volume", _volume)
        intent.putExtra("mute", _isMuted)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Non-null only while shuffle is on, and playingList then returns it instead of playlist.
     */
    private var _shuffledPlaylist: ArrayList<OHTrack>? = null
    private var _shuffledPlaylistFixedFirstTrack: OHTrack? = null

    /**
     * Turning shuffle on moves the current track to the front of a new shuffle, so the tracks
     * after it are the shuffled rest. Turning it off drops the copy, and every change saves the
     * state and broadcasts.
     */
    override var isShuffle: Boolean = false
        set(value) {
            field = value
            _shuffledPlaylist = if (isShuffle) {
                _shuffledPlaylistFixedFirstTrack = currentTrack
                shuffled(playlist, currentTrack)
            } else {
                null
            }
            write()
            handler.post {
                val intent = Intent("FidataController.TransportStateDidChange")
                intent.putExtra("shuffle", isShuffle)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }

    private val playingList : ArrayList<OHTrack>
        get() {
            _shuffledPlaylist?.let {
                return it
            }
            return playlist
        }

    /**
     * Gets the track's URL. If the media server's address changed since lastlocation, the old
     * prefix is replaced. A loopback host is replaced by the server's host unless the server
     * itself is on loopback. Any exception keeps the URL as last assigned, and a null URL from
     * supportedURL returns at once. currentTrack is set on the handler thread after the prepare
     * has been posted, so it can change before the player starts.
     */
    override fun select(track: OHTrack) {

        val item = track.metadata
        var url: URI? = null
        try {
            url = supportedURL(item) ?: return

            mediaServer?.let {
                var str = url.toString()
                val lastLocation = it.lastlocation
                lastLocation?.let {
                    if (it != mediaServer.location) {
                        if (str.startsWith(it)) {
                            str = str.replace(it, mediaServer.location)
                            url = URI(str)
                        }
                    }
                }
                if (!mediaServer.location.contains("127.0.0.1") && str.contains("127.0.0.1")) {
                    str = str.replace("127.0.0.1", URL(mediaServer.location).host.toString())
                    url = URI(str)
                }
            }
        } catch (ex: Exception) {
        }
        val contentURI = url ?: return

        handler.post {
            lock.lock()
            try {
                val factory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "fidata"))
                val source = ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.parse(contentURI.toString()))
                playerHandler.post {
                    player.setPlayWhenReady(true)
                    player.prepare(source)
                }
                currentTrack = track
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Deletes the whole renderer directory, including localplayer.dat. The next write() creates it
     * again through mkdirs.
     */
    private fun deleteAllPlaylistFiles() {
        handler.post {
            val fidata = listOf<String>(context.filesDir.absolutePath, "fidata", "renderer")
            val fidataPath = fidata.joinToString(File.separator)
            val file = File(fidataPath)
            if (file.exists()) {
                file.deleteRecursively()
            }
        }
    }

    /**
     * New items go right after afterTrack, or at index 0 when it is null or not in the list. For
     * example, in [A,B,C] after B they go between B and C. Items with no usable URL are dropped.
     * DidAddTracks is sent only if at least one is kept, but it carries the full items list. The
     * list is reassigned even when nothing was added.
     */
    override fun insert(items: ArrayList<OHItem>, afterTrack: OHTrack?, extra: Bundle?) {
        lock.lock()
        try {
            val list = ArrayList<OHTrack>(playlist)
            Intent("FidataController.ControllerWillAddTracks").run {
                putExtra("extra", extra)
                LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            }
            var idx = afterTrack?.let { list.indexOf(afterTrack) } ?: -1
            idx = if (afterTrack == null || idx == -1) {
                0
            } else {
                idx + 1
            }
            val array = items.filter {
                supportedURL(it) != null
            }.map {
                OHTrack(0, supportedURL(it)!!, it)
            }.toCollection(ArrayList())

            val firstItem = array.firstOrNull()
            firstItem?.let {
                Intent("FidataController.ControllerDidAddTracks").run {
                    putExtra("INTENT_KEY_PLAYLIST_ADD_FIRST_TRACK", firstItem)
                    putExtra("INTENT_KEY_PLAYLIST_ADD_OHITEM_LIST", items)
                    putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                    LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                }
                list.addAll(idx, array)
            }
            // list is a copy of playlist, so readers never see it change in place. Assigning it
            // runs the setter, which reshuffles, persists and announces the update.
            playlist = list
        } finally {
            lock.unlock()
        }
    }

    /**
     * Both broadcasts are sent before the list changes. Tracks are removed by equality. If the
     * current track is among them, it is cleared and then the player stops.
     */
    override fun delete(tracks: ArrayList<OHTrack>, extra: Bundle?) {
        lock.lock()
        try {
            Intent("FidataController.ControllerWillDeleteTracks").run {
                LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            }

            Intent("FidataController.ControllerDidDeleteTracks").run {
                putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", tracks)
                putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            }

            val list = playlist.filter {
                !tracks.contains(it)
            }.toCollection(ArrayList())

            playlist = list

            currentTrack?.let {
                if (tracks.contains(it)) {
                    currentTrack = null
                    stop()
                }
            }
        } finally {
            lock.unlock()
        }
    }

    /**
     * Unlike delete, this runs later on the handler thread, and it sends nothing when there are no
     * preview tracks.
     */
    override fun deletePreviewItems(extra: Bundle?) {
        handler.post {
            lock.lock()
            try {
                val previews = playlist.filter {
                    it.isPreviewTrack
                }.toCollection(ArrayList())

                if (previews.isNotEmpty()) {
                    Intent("FidataController.ControllerWillDeleteTracks").run {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                    }

                    Intent("FidataController.ControllerDidDeleteTracks").run {
                        putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", previews)
                        putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                        LocalBroadcastManager.getInstance(context).sendBroadcast(this)
                    }

                    playlist = playlist.filter {
                        !previews.contains(it)
                    }.toCollection(ArrayList())

                    val current = currentTrack
                    if (current != null && previews.contains(current)) {
                        stop()
                        currentTrack = null
                    }
                }
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Only the current track and the saved files are cleared; the playlist in memory stays and is
     * written again on the next change.
     */
    override fun reset() {
        currentTrack = null
        deleteAllPlaylistFiles()
    }

    /**
     * The DidDeleteTracks broadcast carries the playlist as it was before it is replaced with an
     * empty list.
     */
    override fun deleteAll(extra: Bundle?) {
        lock.lock()
        try {
            Intent("FidataController.ControllerWillDeleteTracks").run {
                LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            }

            Intent("FidataController.ControllerDidDeleteTracks").run {
                putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", playlist)
                putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                LocalBroadcastManager.getInstance(context).sendBroadcast(this)
            }

            playlist = ArrayList()

            currentTrack = null
            stop()
        } finally {
            lock.unlock()
        }
    }

    /**
     * A comma-separated list of protocol strings built in init. supportedURL and isSupported check
     * it by substring match.
     */
    private var _sinkProtocolInfo = ""

    private fun set_sinkProtocolInfo(value: String) {
        _sinkProtocolInfo = value
        Intent("FidataController.ProtocolInfoDidChange").run {
            putExtra("protocolInfo", _sinkProtocolInfo)
            LocalBroadcastManager.getInstance(context).sendBroadcast(this)
        }
    }

    /**
     * Copies only the list, so the OHTrack objects are shared with the live playlist.
     */
    override fun save() {
        previousPlaylist = ArrayList<OHTrack>(playlist)
    }

    /**
     * After the saved list comes back, a current track that isn't in it is cleared and playback
     * stops.
     */
    override fun restore() {
        val prev = previousPlaylist ?: return
        playlist = ArrayList<OHTrack>(prev)
        val current = currentTrack
        if (current != null && !prev.contains(current)) {
            currentTrack = null
            stop()
        }
    }

    /**
     * Built on first access. playerHandler posts to this player's application looper, so all
     * player calls go through that thread.
     */
    private val player : SimpleExoPlayer by lazy {

        val renderersFactory = DefaultRenderersFactory(context)
        renderersFactory.setExtensionRendererMode(1)

        val builder = SimpleExoPlayer.Builder(context, renderersFactory)
        val loadControl = DefaultLoadControl.Builder()
        // Buffers at least 32768 ms and at most 65536 ms, and starts or resumes playback once 1024
        // ms are buffered.
        loadControl.setBufferDurationsMs(32768, 65536, 1024, 1024)
        builder.setLoadControl(loadControl.createDefaultLoadControl())

        builder.build()
    }

    /**
     * Returns the friendly name from the first '[' onward, e.g. "Room [X]" gives "[X]". It returns
     * null for a device that isn't isFidata or has no '['.
     */
    private fun dacName(dev: OHDevice): String? {
        if (!dev.isFidata) return null
        var idx = dev.friendlyName.indexOf("[", 0)
        if (idx != -1) {
            return dev.friendlyName.substring(idx)
        } else {
            return null
        }
    }

    /**
     * Shuffles a copy, so the caller's list is left unchanged. The fixed track moves to the front
     * only if it is found by equality.
     */
    private fun shuffled(list: ArrayList<OHTrack>, fixedFirstTrack: OHTrack?) : ArrayList<OHTrack> {
        var collection = ArrayList<OHTrack>()
        collection.addAll(list)
        collection.shuffle()
        fixedFirstTrack?.let {
            if (collection.remove(it)) {
                collection.add(0, it)
            }
        }
        return collection
    }
    private external fun parseLastChange(xml: String, name: String): HashMap<String, String>

    /**
     * Posted, so the stop runs on the player's thread after any player calls already queued.
     */
    fun stop() {
        playerHandler.post {
            player.stop()
        }
    }

    private val playerHandler : Handler by lazy {
        Handler(player.applicationLooper)
    }

    /**
     * Indexes into playingList, so with shuffle on the position is in the shuffled order. An index
     * past the end is ignored.
     */
    fun select(index: Int) {
        if (index >= playingList.size) {
            return
        }
        val track = playingList[index]
        select(track)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        // playback states: 1 idle, 2 buffering, 3 ready, 4 ended
        when(playbackState) {
            // Ready becomes playing or paused according to playWhenReady.
            3 -> {
                if (playWhenReady) {
                    transportState = TransportState.playing
                } else {
                    transportState = TransportState.paused
                }
            }
            // At the end of a track, playback moves on only while it was playing or buffering and
            // a next track exists; otherwise it stops.
            4 -> {
                if (nextTrack != null && (transportState == TransportState.playing || transportState == TransportState.buffering) && currentTrack != null) {
                    select(nextTrack!!)
                } else {
                    transportState = TransportState.stopped
                }
            }
            1 -> {
                // From idle it moves on only if the next track isn't the first of the list, so
                // repeat all doesn't wrap from here. Repeat one stops instead of replaying.
                if ((transportState == TransportState.playing || transportState == TransportState.buffering) && currentTrack != null && nextTrack != null && nextTrack != playingList.firstOrNull()) {
                    when (repeatMode) {
                        RepeatMode.one -> { transportState = TransportState.stopped }
                        else -> { select(nextTrack!!) }
                    }
                } else {
                    transportState = TransportState.stopped
                }
            }
            else -> {

            }
        }
    }

    /**
     * Errors are only logged; transportState is left as it was.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        Log.e(TAG, error.toString())
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    /**
     * Milliseconds become whole seconds by integer division. For example, 245900 and 61500 give
     * 245 s duration, 61 s position and 184 s remaining. A zero duration gives 0 remaining.
     */
    private fun setTimeInfo(duration: Long, position: Long) {
        timeInfo.position.seconds = position / 1000
        timeInfo.duration.seconds = duration / 1000
        val remaining = if (duration != 0L) duration - position else 0L
        timeInfo.remaining.seconds = remaining / 1000
        val intent = Intent("FidataController.TimeDidChange")
        intent.putExtra("timeInfo", timeInfo)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    override fun seek(toSeconds: Long) {
        // Seconds become milliseconds, e.g. 90 gives 90000.
        playerHandler.post { player.seekTo(toSeconds * 1000) }
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        return
    }

    override val isFocus: Boolean = true

    /**
     * Replaced each time playback starts, since a cancelled Timer can't be used again.
     */
    private var _timer : Timer = Timer(true)

    /**
     * With zero or one resource, returns the first URI, or null if there is none, with no format
     * check. With two or more, returns the first whose content format appears in
     * _sinkProtocolInfo, falling back to the first resource.
     */
    fun supportedURL(item: OHItem): URI? {
        var resouces = item.resources
        if (resouces.size < 2) {
            return item.resources.firstOrNull()?.contentURI
        }
        val url = resouces.filter {
            it.protocolInfo != null && _sinkProtocolInfo.contains(it.protocolInfo!!.contentFormat)
        }.firstOrNull()?.contentURI ?: resouces.first().contentURI
        return url
    }

    /**
     * Matches the whole protocol string (joined), whereas supportedURL matches only the content
     * format.
     */
    fun isSupported(item: OHItem) : Boolean {
        return item.resources.filter {
            it.protocolInfo != null && _sinkProtocolInfo.contains(it.protocolInfo!!.joined)
        }.size > 0
    }

    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
    }

    override fun onSeekProcessed() {
    }

    /**
     * Creates the renderer directory on first access, so later opens of the file have a parent.
     */
    private val _playlistFile: String by lazy {
        val fidata = listOf<String>(context.filesDir.absolutePath, "fidata", "renderer")
        val fidataPath = fidata.joinToString(File.separator)
        val file = File(fidataPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        "${fidataPath}${File.separator}localplayer.dat"
    }

    /**
     * Posted to the handler thread, so it runs after the constructor returns, and calls made
     * meanwhile queue behind it. The stored list is filtered before _sinkProtocolInfo is built
     * below.
     */
    init {
        handler.post {
            lock.lock()
            try {
                val f = File(_playlistFile)
                if (!f.exists()) {
                    playlist = ArrayList<OHTrack>()
                } else {
                    try {
                        FileInputStream(File(_playlistFile)).use { fileStream -> ObjectInputStream(fileStream).use { inputStream ->
                            val stored = inputStream.readObject()
                            if (stored is StoredPlaylist) {
                                playlist = ArrayList<OHTrack>(stored.playlist.map {
                                    OHItem(it)
                                }.filter {
                                    supportedURL(it) != null
                                }.map {
                                    OHTrack(0, supportedURL(it)!!, it)
                                })
                                // Each of these setters saves the state and broadcasts again. The
                                // volume and isMuted setters post their own tasks, which run after
                                // this block ends.
                                this.repeatMode = stored.repeatMode
                                this.isShuffle = stored.shuffle
                                this.volume = stored.volume
                                this.isMuted = stored.mute
                            } else {
                                Timber.d("playlist read Error")
                                playlist = ArrayList<OHTrack>()
                            }
                        } }
                    } catch (e: Exception) {
                        Timber.d("playlit load Error")
                        playlist = ArrayList<OHTrack>()
                    }
                }

                setTimeInfo(0, 0)

                currentTrack = null

                // The player sends no callbacks until this posted call has run on its thread.
                playerHandler.post { player.addListener(this) }

                val supportedMedias = arrayListOf<String>(
                    "audio/mp4a-latm",
                    "audio/ac3",
                    "audio/ac4",
                    "audio/alac",
                    "audio/g711-alaw",
                    "audio/3gpp",
                    "audio/amr-wb",
                    "audio/vnd.dts",
                    "audio/vnd.dts.hd;profile=lbr",
                    "audio/vnd.dts.hd",
                    "audio/eac3",
                    "audio/eac3-joc",
                    "audio/flac",
                    "audio/x-flac",
                    "audio/g711-mlaw",
                    "audio/mp4",
                    "audio/mpeg",
                    "audio/mpeg-L1",
                    "audio/mpeg-L2",
                    "audio/gsm",
                    "audio/opus",
                    "audio/raw",
                    "audio/true-hd",
                    "audio/vorbis",
                    "audio/webm",
                )
                // Each MIME type becomes, e.g., "http-get:*:audio/flac:*", and joinToString's
                // default ", " separates them.
                _sinkProtocolInfo = supportedMedias.map {
                    "http-get:*:${it}:*"
                }.joinToString()
                set_sinkProtocolInfo(_sinkProtocolInfo)
            } finally {
                lock.unlock()
            }
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    /**
     * The state is read when the task runs, not when write() is called, so quick calls in a row
     * each save the latest state. Failures are only logged.
     */
    private fun write() {
        handler.post {
            lock.lock()
            try {
                val list = arrayListOf<String>(*playlist.map {
                    it.metadata.toXML()
                }.toTypedArray())
                val stored = StoredPlaylist(list, repeatMode, isShuffle, _volume, _isMuted)
                try {
                    File(_playlistFile).parentFile?.mkdirs()
                    ObjectOutputStream(FileOutputStream(File(_playlistFile))).use { outputStream ->
                        outputStream.writeObject(stored)
                    }
                } catch (e: Exception) {
                    Timber.d("playlit write Error")
                }
            } finally {
                lock.unlock()
            }
        }
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
    }
}
