/*
 * Drives a UPnP media renderer's AVTransport, RenderingControl and ConnectionManager services
 * through an OHControlPoint, and keeps a local playlist saved in a per-device file. Commands and
 * file work are posted to one shared handler thread and run under a companion-wide ReentrantLock;
 * most state setters broadcast a local "FidataController.*" intent so the UI can follow. The
 * constructor posts a task that loads the saved playlist and then reads the renderer's current
 * URI, transport state, position, volume and mute. subscribe() must be called to receive renderer
 * events, which advance currentTrack and auto-select the next track when playback stops. While the
 * state is playing, a timer polls the position every second and periodically queues the next
 * track's URI on a second thread.
 */
package jp.wellavio.fidata.feature.fidatacontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.URI
import java.net.URL
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.locks.ReentrantLock
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHControlPoint
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHMediaRenderer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHUrn
import kotlin.concurrent.withLock
import timber.log.Timber

/// Digital Media Controller
@Keep
class DMCPlayer(val cp: OHControlPoint, val device: OHMediaRenderer, val context: Context): PlaylistController {

    /**
     * Shared by every DMCPlayer instance, so tasks posted by different players run one at a time
     * in posting order on the same thread.
     */
    companion object {
        init {
            // Supplies the native body of parseLastChange; calling an external function before its
            // library is loaded throws UnsatisfiedLinkError.
            System.loadLibrary("ohnative-lib")
        }

        const val TAG = "DMCPlayer"
        /**
         * Started on the first access to handler; the by-lazy delegate creates exactly one thread
         * even when several threads touch it first.
         */
        private val handlerThread: HandlerThread by lazy {
            HandlerThread(TAG).apply {
                start()
            }
        }
        private val handler: Handler by lazy {
            Handler(handlerThread.looper)
        }
        /**
         * SetNextAVTransportURI runs on its own thread so a slow network call does not hold up the
         * polling timer or the main handler queue.
         */
        private val setNextAVTransportURIThread: HandlerThread by lazy {
            HandlerThread("SNAVTU").apply {
                start()
            }
        }
        private val setNextAVTransportURIHandler: Handler by lazy {
            Handler(setNextAVTransportURIThread.looper)
        }

        /**
         * Runs on the shared handler, so any write() posted earlier finishes first and its file is
         * then removed; a write() posted later recreates the file.
         */
        fun deletePlaylistDirectoryAsync(context: Context) {
            handler.post {
                deletePlaylistDirectory(context)
            }
        }
        /**
         * Reentrant because the code nests its own calls under it, e.g. appendAndPlay → append →
         * insert each take the lock again on the same thread.
         */
        private val lock = ReentrantLock()
        private fun deletePlaylistDirectory(context: Context) {
            lock.withLock {
                // Same fidata/renderer directory that playlistFile creates and
                // deleteAllPlaylistFiles removes.
                val path = listOf(context.filesDir.absolutePath, "fidata", "renderer").joinToString(
                    File.separator
                )
                val dir = File(path)
                if (dir.exists()) {
                    dir.deleteRecursively()
                }
            }
        }
    }

    /**
     * Resolved once on first use; null when the device lacks the service, and the command methods
     * then return without sending anything.
     */
    private val avTransportServiceControlURL: String? by lazy {
        device.controlURL(OHUrn.ServiceTypeAVTransport())
    }
    private val renderingControlServiceControlURL: String? by lazy {
        device.controlURL(OHUrn.ServiceTypeRenderingControl())
    }
    /**
     * Built on first access and creates the directory if it is missing.
     */
    private val playlistFile: String by lazy {
        val path = listOf(context.filesDir.absolutePath, "fidata", "renderer").joinToString(File.separator)
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // Example: udn "uuid:x" on a fidata device named "Player [A/B]" gives "uuid:x[A_B]", and
        // the file becomes ".../fidata/renderer/uuid:x[A_B].dat".
        val file = (device.udn + (device.dacName() ?: ""))
            .replace('/', '_')
            .replace(File.separatorChar, '_')
        "${path}${File.separator}$file" + ".dat"
    }

    /**
     * Assigning the list, even the same object as in insert, reshuffles when shuffle is on, posts
     * a save and broadcasts PlaylistDidUpdate.
     */
    override var playlist: ArrayList<OHTrack> = ArrayList()
        private set(value) {
            field = value
            if (_shuffledPlaylist != null) {
                // The new shuffled order pins no track to the front, so the current track may land
                // anywhere in it.
                _shuffledPlaylistFixedFirstTrack = null
                _shuffledPlaylist = shuffled(value, null)
            }
            write()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("FidataController.PlaylistDidUpdate"))
        }
    /**
     * Snapshot taken by save() and put back by restore().
     */
    private var previousPlaylist: ArrayList<OHTrack>? = null
    /**
     * On playing, (re)starts the polling timer; any other state stops it.
     */
    override var transportState: TransportState = TransportState.stopped
        private set(value) {
            field = value
            if (value == TransportState.playing) {
                // A cancelled java.util.Timer cannot be scheduled again, so a fresh Timer replaces
                // it; cancelling first also keeps two pollers from running together.
                _timer.cancel()
                _timer = Timer(true)
                // Polls the position once a second and queues the next track on the renderer
                _timer.schedule(object : TimerTask() {
                    override fun run() {
                        // Set by pause() and playstop(), so the stopped position shown to the UI
                        // is not overwritten.
                        if (_reqPlayStop) {
                            return
                        }
                        val url = avTransportServiceControlURL ?: return
                        val positionInfo = cp.getPositionInfoAVTransport(url, _instanceId)
                        if (positionInfo != null) {
                            setTimeInfo(positionInfo.trackDuration, positionInfo.relTime)
                        }
                        // Read under the lock because playlist, shuffle order and currentTrack are
                        // changed from the handler and event threads under the same lock.
                        val nextTrack = lock.withLock { this@DMCPlayer.nextTrack }
                        // Sends at most once per 3000 ms although ticks come every 1000 ms; after
                        // a send at 0 s, the tick near 3 s is at about 3000 ms and usually fails
                        // the strict test, so the next send comes near 4 s.
                        if (Date().time - _sendNextAVTransportURIDate.time > 3000L) {
                            _sendNextAVTransportURIDate = Date()
                            setNextAVTransportURIHandler.post {
                                if (nextTrack != null) {
                                    val metadata = nextTrack.metadata
                                    cp.setNextAVTransportURI(url, _instanceId, nextTrack.uri.toString(), metadata.toXML())
                                }
                                else {
                                    // Empty URI and metadata are sent when nothing follows, e.g.
                                    // at the end of the list with repeat off.
                                    cp.setNextAVTransportURI(url, _instanceId, "", "")
                                }
                            }
                        }
                    }
                }, 0L, 1000L)
            }
            else {
                _timer.cancel()
            }
            // Posted, so the extra holds whatever transportState is when the task runs, not when
            // it was posted.
            handler.post {
                val intent = Intent("FidataController.TransportStateDidChange")
                intent.putExtra("transportState", transportState)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
    /**
     * A single instance updated in place by setTimeInfo, select, playstop and AVTransport events,
     * then sent as an intent extra.
     */
    override val timeInfo: TimeInfo = TimeInfo()
    /**
     * Public setter; saves the playlist file and broadcasts the mode under the "repeat" extra.
     */
    override var repeatMode: RepeatMode = RepeatMode.off
        set(value) {
            field = value
            write()
            handler.post {
                val intent = Intent("FidataController.TransportStateDidChange")
                intent.putExtra("repeat", repeatMode)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
    override var isShuffle: Boolean = false
        set(value) {
            field = value
            // The current track is moved to the front of the shuffled copy, so nextTrack continues
            // from it instead of from a random spot.
            if (value) {
                _shuffledPlaylistFixedFirstTrack = currentTrack
                _shuffledPlaylist = shuffled(playlist, _shuffledPlaylistFixedFirstTrack)
            }
            else {
                _shuffledPlaylist = null
            }
            write()
            handler.post {
                val intent = Intent("FidataController.TransportStateDidChange")
                intent.putExtra("shuffle", isShuffle)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }
    /**
     * Only ever read through the interface; nothing shown assigns it.
     */
    override var formatInfo: String = ""
        private set
    /**
     * Non-null exactly while shuffle is on; playingList falls back to playlist when it is null.
     */
    private var _shuffledPlaylist: ArrayList<OHTrack>? = null
    /**
     * Cleared by every playlist assignment, since that reshuffle pins nothing.
     */
    private var _shuffledPlaylistFixedFirstTrack: OHTrack? = null
    /**
     * Broadcasts CurrentTrackDidChange with the track as extra, or with no extra when cleared, so
     * receivers can tell the two apart.
     */
    override var currentTrack: OHTrack? = null
        private set(value) {
            field = value
            if (value != null) {
                val intent = Intent("FidataController.CurrentTrackDidChange")
                intent.putExtra("currentTrack", value)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            else {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("FidataController.CurrentTrackDidChange"))
            }
        }
    /**
     * The order used by nextTrack, next, previous and select(index).
     */
    private val playingList: ArrayList<OHTrack>
        get() = _shuffledPlaylist ?: playlist

    private val monitorHandler: Handler by lazy {
        monitorThread.start()
        Handler(monitorThread.looper)
    }
    private val monitorThread = HandlerThread("DMCPlayer_monitor")
    private var _monitoring: Boolean = false
    /**
     * Non-null while a SetVolume is in flight and holds the latest requested value; the volume
     * getter returns it so the UI sees the request, and the _volume setter skips its broadcast so
     * renderer events mid-change do not make the value jump.
     */
    private var lastDesiredVolume: Long? = null
    /**
     * Stays at 100 until the constructor task or a RenderingControl event reads the renderer.
     */
    private var _volume: Long = 100
        private set(value) {
            field = value
            if (lastDesiredVolume != null) {
                return
            }

            val intent = Intent("FidataController.VolumeDidChange")
            intent.putExtra("volume", _volume)
            intent.putExtra("mute", _isMuted)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    private var _isMuted: Boolean = false
        /**
         * Unlike _volume, always broadcasts, carrying the current volume too.
         */
        private set(value) {
            field = value
            val intent = Intent("FidataController.VolumeDidChange")
            intent.putExtra("volume", _volume)
            intent.putExtra("mute", _isMuted)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    /**
     * Reads give the last value the renderer reported; setting only sends SetMute, so a read right
     * after a set still returns the old value until a Mute event arrives.
     */
    override var isMuted: Boolean
        get() {
            return _isMuted
        }
        set(value) {
            handler.post {
                lock.withLock {
                    val url = renderingControlServiceControlURL ?: return@post
                    cp.setMuteRenderingControl(url, _instanceId, "Master", value)
                }
            }
        }
    override var volume: Long
        get() {
            return lastDesiredVolume ?: _volume
        }
        set(value) {
            handler.post {
                lock.withLock {
                    if (lastDesiredVolume == null) {
                        lastDesiredVolume = value
                        performSetVolume()
                    }
                    else {
                        lastDesiredVolume = value
                    }
                }
            }
        }
    /**
     * Captures the desired value when called; the posted task sends it, then either clears
     * lastDesiredVolume or calls itself again for a newer value.
     */
    private fun performSetVolume() {
        val url = renderingControlServiceControlURL ?: return
        val desiredVolume = lastDesiredVolume ?: return
        handler.post {
            lock.withLock {
                cp.setVolumeRenderingControl(url, _instanceId, "Master", desiredVolume.toInt())
                val volume = lastDesiredVolume ?: return@post
                if (desiredVolume == volume) {
                    lastDesiredVolume = null
                }
                else {
                    performSetVolume()
                }
            }
        }
    }
    /**
     * InstanceID passed to every AVTransport and RenderingControl call, and the "0" given to
     * parseLastChange matches it.
     */
    internal var _instanceId: Long = 0
    private var _timer = Timer(true)
    /**
     * Replaced whole on each ConnectionManager SinkProtocolInfo event; supportedURL and
     * isSupported match resources against it by substring.
     */
    private var _sinkProtocolInfo: String = ""
        private set(value) {
            field = value
            val intent = Intent("FidataController.ProtocolInfoDidChange")
            intent.putExtra("protocolInfo", _sinkProtocolInfo)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    /**
     * True after pause() and playstop(), false after play(), stop() and seek(); while true,
     * polling is skipped and STOPPED events do not auto-advance.
     */
    private var _reqPlayStop = false
    /**
     * pause() sends Stop rather than Pause, so play() sets these to seek back to the saved
     * position once the renderer reports PLAYING.
     */
    private var _reqPlayResume = false
    private var _reqPlayResumeTime: Long = 0
    /**
     * Native parser for a LastChange XML event; returns variable names such as "TransportState" or
     * "Volume" mapped to their values for the given InstanceID, or null.
     */
    private external fun parseLastChange(xml: String?, id: String?): HashMap<String, String>?

    private var _isSelecting = false
    /**
     * Set 3000 ms in the past so the first timer tick may send at once.
     */
    private var _sendNextAVTransportURIDate: Date = Date(Date().time - 3000)

    /**
     * Posted so the constructor returns at once; all state loading runs on the handler thread
     * under the lock.
     */
    init {
        handler.post {
            lock.withLock {
                val file = File(playlistFile)
                if (!file.exists()) {
                    this.playlist = ArrayList()
                }
                else {
                    try {
                        // The file holds StoredPlaylist with metadata XML only; URIs are rebuilt
                        // through supportedURL, and items that yield none are dropped.
                        FileInputStream(file).use { fis -> ObjectInputStream(fis).use { ois ->
                            val obj  = ois.readObject()
                            if (obj is StoredPlaylist) {
                                this.playlist = ArrayList(
                                    obj.playlist.map { OHItem(it) }.filter { supportedURL(it) != null }.map {
                                        OHTrack(0L, supportedURL(it)!!, it)
                                    }
                                )
                                // Assigned after the playlist; the isShuffle setter runs while
                                // currentTrack is still null, so that shuffle pins nothing until
                                // the check below.
                                repeatMode = obj.repeatMode
                                isShuffle = obj.shuffle
                            }
                            else {
                                Timber.d("playlit read Error")
                                this.playlist = ArrayList()
                            }
                        } }
                    }
                    catch (e: Exception) {
                        Timber.d("playlit load Error")
                        this.playlist = ArrayList()
                    }
                }

                val url = this.avTransportServiceControlURL
                if (url != null) {
                    Timber.d("avTransportService")

                    val mediaInfo = cp.getMediaInfoAVTransport(url, this._instanceId)
                    var synced = false
                    if (mediaInfo != null) {
                        try {
                            // A current URI that does not parse throws here and leaves synced
                            // false, which clears currentTrack.
                            val uri = URI(mediaInfo.currentUri)
                            // Tracks are matched by URI equality; a URI not in the playlist still
                            // counts as synced and leaves currentTrack unchanged.
                            val index = playlist.indexOfFirst { it.uri == uri }
                            if (index != -1) {
                                this.currentTrack = playlist[index]
                                // Reshuffles so the track found playing on the renderer leads the
                                // shuffled order.
                                if (this.isShuffle && this._shuffledPlaylistFixedFirstTrack == null) {
                                    this._shuffledPlaylist =
                                        this.shuffled(this.playlist, currentTrack)
                                }
                            }
                            synced = true
                        } catch (e: Exception) {
                        }
                    }

                    if (!synced) {
                        this.currentTrack = null
                    }

                    val transportInfo = cp.getTransportInfoAVTransport(url, this._instanceId)
                    if (transportInfo != null) {
                        // Assigning playing here also starts the polling timer.
                        val transportState = TransportState.from(transportInfo.currentTransportState)
                        if (transportState != null) {
                            this.transportState = transportState
                        }
                    }
                    val positionInfo = cp.getPositionInfoAVTransport(url, this._instanceId)
                    if (positionInfo != null) {
                        setTimeInfo(positionInfo.trackDuration, positionInfo.relTime)
                    }
                }

                val url2 = this.renderingControlServiceControlURL
                if (url2 != null) {
                    Timber.d("renderingControlService")
                    // Only these two assignments fill _volume and _isMuted at start; until then
                    // they hold 100 and false.
                    this._volume = cp.getVolumeRenderingControl(url2, this._instanceId, "Master").toLong()
                    this._isMuted = cp.getMuteRenderingControl(url2, this._instanceId, "Master")
                }
            }
        }
    }

    /**
     * Takes the friendly name from the first "[" to the end, e.g. "Living [DAC]" gives "[DAC]";
     * non-fidata devices or names without "[" give null.
     */
    private fun OHDevice.dacName(): String? {
        if (!this.isFidata) {
            return null
        }
        val friendlyName = this.friendlyName
        val index = friendlyName.indexOf("[")
        if (index == -1) {
            return null
        }
        return friendlyName.substring(index)
    }

    // Maps a UPnP AVTransport state to the player's transport state
    private fun TransportState.Companion.from(value: String): TransportState? {
        // Any other state string gives null, and callers then keep the previous transportState.
        return when (value) {
            "TRANSITIONING" -> TransportState.buffering
            "STOPPED" -> TransportState.stopped
            "PAUSED_PLAYBACK" -> TransportState.paused
            "PLAYING" -> TransportState.playing
            else -> null
        }
    }
    private fun startMonitor() {
        if (_monitoring) return
    }

    /**
     * With zero or one resource, returns that resource's URI or null; with more, returns the first
     * whose contentFormat appears in the sink protocol info, else the first resource. Null
     * therefore only comes from an item with no resources.
     */
    fun supportedURL(item: OHItem): URI?
    {
        if (item.resources.size < 2) {
            return item.resources.firstOrNull()?.contentURI
        }
        return item.resources.filter { resource ->
            val protocolInfo = resource.protocolInfo ?: return@filter false
            this._sinkProtocolInfo.contains(protocolInfo.contentFormat)
        }.firstOrNull()?.contentURI ?: item.resources.firstOrNull()?.contentURI
    }
    /**
     * Removes the renderer directory, including playlist files of other devices, on the handler
     * thread.
     */
    private fun deleteAllPlaylistFiles() {
        handler.post {
            val path = listOf(context.filesDir.absolutePath, "fidata", "renderer").joinToString(
                File.separator
            )
            val dir = File(path)
            if (dir.exists()) {
                dir.deleteRecursively()
            }
        }
    }
    /**
     * Stricter than supportedURL: the whole joined protocolInfo string must appear in the sink
     * info, not only its contentFormat.
     */
    fun isSupported(item: OHItem): Boolean
    {
        return item.resources.filter {
            val protocolInfo = it.protocolInfo ?: return@filter false
            this._sinkProtocolInfo.contains(protocolInfo.joined)
        }.isNotEmpty()
    }
    /**
     * Values are divided by 1000 into whole seconds; if scanDuration gives 240000 and 90000,
     * duration is 240, position 90 and remaining 150.
     */
    private fun setTimeInfo(duration: String, position: String) {
        val pos = DiximUtil.scanDuration(position)
        val dur = DiximUtil.scanDuration(duration)
        timeInfo.position.seconds = pos / 1000
        timeInfo.duration.seconds = dur / 1000
        // A zero duration gives remaining 0 rather than a negative number.
        timeInfo.remaining.seconds = if (dur != 0L) (dur - pos) / 1000 else 0L
        val intent = Intent("FidataController.TimeDidChange")
        intent.putExtra("timeInfo", timeInfo)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
    /**
     * Works on a copy; useFirst is moved to index 0 only if the list contains it, found by equals.
     */
    private fun <T> shuffled(list: ArrayList<T>, useFirst: T? = null): ArrayList<T> {
        var list2 = ArrayList(list)
        list2.shuffle()
        if (useFirst != null) {
            if (list2.remove(useFirst)) {
                list2.add(0, useFirst)
            }
        }
        return list2
    }

    /**
     * All three callbacks take the shared lock, so events are applied one at a time against the
     * playlist and command state.
     */
    override fun subscribe() {
        device.subscriptionURL(OHUrn.ServiceTypeAVTransport())?.let{
            cp.subscribe(URL(it)) { seq, params ->
                lock.withLock {
                    // return@subscribe leaves the callback and drops the event when it has no
                    // LastChange or it fails to parse.
                    val lastChange = params["LastChange"] ?: return@subscribe
                    val info = parseLastChange(lastChange, "0") ?: return@subscribe

                    Timber.d("lastChange:\n" + info)

                    val state = info["TransportState"]
                    var nextTransportState: TransportState? = null
                    if (state != null) {
                        nextTransportState = TransportState.from(state)
                        if (nextTransportState != null) {
                            when (nextTransportState) {
                                TransportState.playing -> {
                                    _isSelecting = false
                                    if (_reqPlayResume) {
                                        avTransportServiceControlURL?.let {
                                            // The seek waits 500 ms after PLAYING before restoring
                                            // the saved position.
                                            handler.postDelayed({
                                                cp.seekAVTransport(
                                                    it,
                                                    _instanceId,
                                                    "REL_TIME",
                                                    _reqPlayResumeTime
                                                )
                                            }, 500)
                                        }
                                        _reqPlayResume = false
                                    }
                                }
                                else -> {}
                            }
                        }
                    }

                    // transportState still holds the previous state here; it is updated only after
                    // this block.
                    if (!_reqPlayStop && (transportState == TransportState.playing || transportState == TransportState.buffering) && this.currentTrack != null) {
                        val track = info["CurrentTrackURI"] ?: info["AVTransportURI"]
                        if (!track.isNullOrEmpty()) {
                            // A different URI equal to nextTrack means the renderer moved on to
                            // the URI queued with SetNextAVTransportURI, so currentTrack advances
                            // without a new select.
                            if (track != currentTrack!!.uri.toString()) {
                                val nextTrack = this.nextTrack
                                if (nextTrack != null && track == nextTrack.uri.toString()) {
                                    this.currentTrack = nextTrack
                                }
                                _isSelecting = false
                            } else if (nextTransportState == TransportState.stopped && !_isSelecting) {
                                Timber.d("willSelect (CurrentTrackURIまたはAVTransportURIの情報あり)")
                                this.nextTrack?.let {
                                    select(it)
                                    Timber.d("didSelect")
                                }
                            }
                        }
                        else if (nextTransportState == TransportState.stopped && !_isSelecting) {
                            Timber.d("willSelect")
                            this.nextTrack?.let {
                                select(it)
                                Timber.d("didSelect")
                            }
                        }
                    }
                    if (nextTransportState != null) {
                        // Assigned after the advance logic so that check compares against the
                        // state before this event.
                        transportState = nextTransportState
                    }

                    // Only the duration is updated here; the position comes from polling.
                    val duration = info["CurrentTrackDuration"]
                    if (duration != null) {
                        timeInfo.duration.seconds = DiximUtil.scanDuration(duration) / 1000
                    }
                }
            }
        }

        // Stores what the renderer can play, which supportedURL and isSupported read.
        device.subscriptionURL(OHUrn.ServiceTypeConnectionManager())?.let{
            cp.subscribe(URL(it)) { seq, params ->
                lock.withLock {
                    Timber.d(String.format("ServiceTypeConnectionManager:%s", params.toString()))
                    val protocols = params["SinkProtocolInfo"]
                    if (protocols != null) {
                        this._sinkProtocolInfo = protocols
                    }
                }
            }
        }

        // A Volume change broadcasts only when no local volume change is in flight; a Mute change
        // always broadcasts.
        device.subscriptionURL(OHUrn.ServiceTypeRenderingControl())?.let{
            cp.subscribe(URL(it)) { seq, params ->
                lock.withLock {
                    Timber.d(String.format("ServiceTypeRenderingControl:%s", params.toString()))
                    val lastChange = params["LastChange"] ?: return@subscribe

                    val info = parseLastChange(lastChange, "0") ?: return@subscribe

                    val volume = info["Volume"]
                    if (volume != null) {
                        this._volume = volume.toLong()
                    }
                    val mute = info["Mute"]
                    if (mute != null) {
                        this._isMuted = parseBoolean(mute)
                    }
                }
            }
        }
    }

    /**
     * The timer is cancelled first so it stops polling once events stop; a later playing state
     * starts a new one.
     */
    override fun unsubscribe() {
        _timer.cancel()
        device.subscriptionURL(OHUrn.ServiceTypeAVTransport())?.let{
            cp.unsubscribe(URL(it))
        }
        device.subscriptionURL(OHUrn.ServiceTypeConnectionManager())?.let{
            cp.unsubscribe(URL(it))
        }
        device.subscriptionURL(OHUrn.ServiceTypeRenderingControl())?.let{
            cp.unsubscribe(URL(it))
        }
    }

    /**
     * Posted and run under the lock, reading playlist, repeatMode and isShuffle when it runs, so
     * several quick calls each save the latest state.
     */
    private fun write() {
        handler.post {
            lock.withLock {
                try {
                    val data = StoredPlaylist(
                        ArrayList(this.playlist.map { it.metadata.toXML() }),
                        repeatMode,
                        isShuffle
                    )
                    File(playlistFile).parentFile?.mkdirs()
                    // Any failure here is only logged, leaving the previous file in place.
                    ObjectOutputStream(FileOutputStream(File(playlistFile))).use { oos ->
                        oos.writeObject(data)
                    }
                } catch (e: Exception) {
                    Timber.d("playlit write Error")
                }
            }
        }
    }

    override val isVolumeAvailable: Boolean
        get() = renderingControlServiceControlURL != null

    /**
     * Index in the unshuffled playlist, matching by metadata equality rather than by identity.
     */
    override val currentTrackIndex: Int?
        get() {
            val currentTrack = this.currentTrack ?: return null
            val index = playlist.indexOfFirst { it.metadata == currentTrack.metadata }
            if (index == -1) {
                return null
            }
            return index
        }
    /**
     * Finds the current track by identity in playingList; with [A,B,C] and current C, repeat all
     * gives A, repeat off gives null and repeat one gives C.
     */
    override val nextTrack: OHTrack?
        get() {
            val index = playingList.indexOfFirst { it === currentTrack }
            if (index == -1) {
                return null
            }

            if (repeatMode == RepeatMode.one) {
                return currentTrack
            }
            if (index + 1 < playingList.size) {
                return playingList[index + 1]
            }
            if (repeatMode != RepeatMode.all) {
                return null
            }
            return playingList.first()
        }

    /**
     * Unlike nextTrack, repeat one still moves on; at the last index it wraps to the first only
     * with repeat all.
     */
    override fun next() {
        val index = playingList.indexOfFirst { it.metadata == currentTrack?.metadata }
        if (index == -1) {
            return
        }
        val last = playingList.lastIndex
        if (index == playingList.lastIndex) {
            val isLastRepeat = (repeatMode == RepeatMode.all)
            if (!isLastRepeat) {
                return
            }
        }
        select(playingList[if (index < last) index + 1 else 0])
    }

    /**
     * Does nothing in shuffle mode; at index 0 it wraps to the last track only with repeat all.
     */
    override fun previous() {
        if (isShuffle) {
            return
        }
        val index = playingList.indexOfFirst { it.metadata == currentTrack?.metadata }
        if (index == -1) {
            return
        }
        if (index == 0) {
            val isFirstRepeat = (repeatMode == RepeatMode.all)
            if (!isFirstRepeat) {
                return
            }
        }
        select(playingList[if (index > 0) index - 1 else playingList.lastIndex])
    }

    /**
     * With a current track, sends Play at speed "1" and remembers a nonzero position for the
     * resume seek; without one, selects the first track of playingList, and select calls play()
     * again once the URI is set.
     */
    override fun play() {
        if (currentTrack != null) {
            handler.post {
                val url = avTransportServiceControlURL ?: return@post
                _reqPlayStop = false
                _reqPlayResumeTime = this.timeInfo.position.seconds
                _reqPlayResume = (_reqPlayResumeTime != 0L)
                cp.playAVTransport(url, _instanceId, "1")
            }
        }
        else {
            playingList.firstOrNull()?.let{
                select(playingList.first())
            }
        }
    }
    /**
     * Sends Stop and marks the stop as user-requested, so polling pauses and the STOPPED event
     * does not auto-advance.
     */
    override fun pause() {
        handler.post {
            val url = this.avTransportServiceControlURL ?: return@post
            _reqPlayStop = true
            cp.stopAVTransport(url, _instanceId)
        }
    }
    /**
     * Unlike pause, leaves _reqPlayStop false, so polling continues; used before switching tracks
     * and when the current track is removed.
     */
    fun stop() {
        handler.post {
            val url = this.avTransportServiceControlURL ?: return@post
            _reqPlayStop = false
            cp.stopAVTransport(url, _instanceId)
        }
    }
    override fun playstop() {
        handler.post {
            val url = this.avTransportServiceControlURL ?: return@post
            _reqPlayStop = true
            // Zeroing the position means a following play() has a resume time of 0 and starts
            // without a seek.
            timeInfo.position.seconds = 0
            timeInfo.remaining.seconds = timeInfo.duration.seconds
            val intent = Intent("FidataController.TimeDidChange")
            intent.putExtra("timeInfo", timeInfo)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            cp.stopAVTransport(url, _instanceId)
        }
    }
    override val isFocus: Boolean
        get() = true

    override fun seek(toSeconds: Long) {
        handler.post {
            val url = this.avTransportServiceControlURL ?: return@post
            _reqPlayStop = false
            // Clearing _reqPlayStop lets polling resume and report the new position.
            cp.seekAVTransport(url, _instanceId, "REL_TIME", toSeconds)
        }
    }
    override fun select(track: OHTrack) {
        // Stops first, except on a device whose modelName is the string compared here.
        if (device.modelName != "Rygel") {
            stop()
        }
        val metadata = track.metadata
        // Nothing is sent when the track's item has no resources.
        val uri = supportedURL(metadata) ?: return
        handler.post {
            lock.withLock {
                val url = this.avTransportServiceControlURL ?: return@post
                _isSelecting = true
                // On success the position is zeroed before play(), so play() records no resume; on
                // failure currentTrack is cleared.
                if (cp.setAVTransportURI(url, this._instanceId, uri.toString(), metadata.toXML())) {
                    this.currentTrack = track
                    timeInfo.position.seconds = 0
                    timeInfo.remaining.seconds = timeInfo.duration.seconds
                    play()
                }
                else {
                    this.currentTrack = null
                }
            }
        }
    }
    /**
     * index counts in playingList, so in the shuffled order while shuffle is on; an index at or
     * past its size is ignored.
     */
    fun select(index: Int) {
        if (index >= playingList.size) {
            return
        }
        select(playingList[index])
    }
    /**
     * Items go after afterTrack, found by equals, or at index 0 when it is null or absent; e.g.
     * [A,B] with afterTrack A and items x,y gives [A,x,y,B]. WillAddTracks is always sent,
     * DidAddTracks only when a supported track was added.
     */
    override fun insert(items: ArrayList<OHItem>, afterTrack: OHTrack?, extra: Bundle?) {
        lock.withLock {
            val list = this.playlist
            val intent = Intent("FidataController.ControllerWillAddTracks")
            intent.putExtra("extra", extra)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            var index = 0
            if (afterTrack != null) {
                val i = list.indexOf(afterTrack)
                if (i != -1) {
                    index = i + 1
                }
            }
            // この処理で、未サポートのトラックを除外している。
            val addTracks: List<OHTrack> = items.filter {
                supportedURL(it) != null
            }.map {
                OHTrack(0L, supportedURL(it)!!, it)
            }
            // トラック結果の最初のトラックを追加しておく
            val firstTrack: OHTrack? = addTracks.firstOrNull()
            // 未サポート以外のトラックがあれば、保存
            if (firstTrack != null) {
                val intent = Intent("FidataController.ControllerDidAddTracks")
                intent.putExtra("INTENT_KEY_PLAYLIST_ADD_FIRST_TRACK", firstTrack)
                intent.putExtra("INTENT_KEY_PLAYLIST_ADD_OHITEM_LIST", items)
                intent.putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                list.addAll(index, addTracks)
            }
            // Reassigning the same list object runs the setter, which persists, reshuffles and
            // broadcasts.
            this.playlist = list
        }
    }

    override fun append(items: ArrayList<OHItem>, extra: Bundle?) {
        lock.withLock {
            // An empty playlist gives a null afterTrack, so items go in at index 0.
            insert(items, playlist.lastOrNull(), extra)
        }
    }
    override fun appendAndPlay(items: ArrayList<OHItem>, withIndex: Int, extra: Bundle?) {
        lock.withLock {
            // withIndex is an offset into the tracks actually appended; with three existing tracks
            // and withIndex 1, playlist[4] is selected.
            val insertedIndex = this.playlist.lastIndex + 1
            append(items, extra)
            val addedItem = this.playlist[insertedIndex + withIndex]
            select(addedItem)
        }
    }

    /**
     * Only clears the current track and removes the saved files; the in-memory playlist stays.
     */
    override fun reset() {
        currentTrack = null
        deleteAllPlaylistFiles()
    }
    override fun save() {
        previousPlaylist = ArrayList(playlist)
    }
    /**
     * Assigning through the setter saves the restored list; the current track is stopped and
     * cleared when the restored list no longer contains it (by equals).
     */
    override fun restore() {
        val list = previousPlaylist ?: return
        playlist = ArrayList(list)
        val currentTrack = this.currentTrack ?: return
        if (!list.contains(currentTrack)) {
            this.stop()
            this.currentTrack = null
        }
    }
    /**
     * Tracks are removed by equals; both broadcasts are sent before the removal.
     */
    override fun delete(tracks: ArrayList<OHTrack>, extra: Bundle?) {
        lock.withLock {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("FidataController.ControllerWillDeleteTracks"))
            val delIntent = Intent("FidataController.ControllerDidDeleteTracks")
            delIntent.putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", tracks)
            delIntent.putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
            LocalBroadcastManager.getInstance(context).sendBroadcast(delIntent)
            playlist = ArrayList(playlist.filter { (!tracks.contains(it)) })

            // 現在再生中かどうか
            val currentTrack = currentTrack
            if (currentTrack != null) {
                if (tracks.contains(currentTrack)) {
                    stop()
                    this.currentTrack = null
                }
            }
        }
    }
    /**
     * Posted to the handler; returns without broadcasting when there are no preview tracks.
     */
    override fun deletePreviewItems(extra: Bundle?) {
        handler.post {
            lock.withLock {
                val croppedList = ArrayList(playlist.filter{it.isPreviewTrack})
                if (croppedList.isEmpty()) return@post
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("FidataController.ControllerWillDeleteTracks"))
                val delIntent = Intent("FidataController.ControllerDidDeleteTracks")
                delIntent.putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", croppedList)
                delIntent.putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
                LocalBroadcastManager.getInstance(context).sendBroadcast(delIntent)
                playlist = ArrayList(playlist.filter{(!croppedList.contains(it))})
                currentTrack?.let { currentTrack -> if(croppedList.contains(currentTrack)) {
                    stop()
                    this.currentTrack = null
                }}
            }
        }
    }
    override fun deleteAll(extra: Bundle?) {
        lock.withLock {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("FidataController.ControllerWillDeleteTracks"))
            val delIntent = Intent("FidataController.ControllerDidDeleteTracks")
            // The extra holds the old list object; playlist is then replaced with a new list
            // rather than cleared in place.
            delIntent.putExtra("INTENT_KEY_PLAYLIST_DELETE_OHTRACK_LIST", playlist)
            delIntent.putExtra("INTENT_KEY_COMMON_INTENT_EXTRA", extra)
            LocalBroadcastManager.getInstance(context).sendBroadcast(delIntent)
            playlist = ArrayList()
            stop()
            currentTrack = null
        }
    }

    /**
     * On-disk format written with ObjectOutputStream; files that no longer deserialize into this
     * class hit the catch in the load and start with an empty playlist.
     */
    private data class StoredPlaylist(
        val playlist: List<String>,
        val repeatMode: RepeatMode,
        val shuffle: Boolean
    ): Serializable
}
