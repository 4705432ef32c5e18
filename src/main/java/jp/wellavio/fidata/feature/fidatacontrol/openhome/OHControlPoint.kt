/*
 * The Kotlin side of a natively implemented control point. Constructing it loads ohnative-lib, and
 * initUpnp then sets up the native state. Most methods are external calls that take a device's
 * controlURL. The private handlers pass device joins and leaves to a weakly held delegate. Event
 * listeners live in a map keyed by URL string, and subscribe, unsubscribe and eventHandler all
 * guard that map with one shared ReentrantLock. When the object is collected, finalize calls the
 * native destroy.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import android.content.Context

import androidx.annotation.Keep

import java.lang.ref.WeakReference
import java.net.URL
import java.util.concurrent.locks.ReentrantLock

import timber.log.Timber

@Keep
class OHControlPoint(val context: Context) {
    external fun search()
    external fun start(): Boolean
    external fun stop()

    /**
     * Held weakly, so the control point never keeps its delegate alive. Once the delegate is
     * collected, the handlers act as if none were set.
     */
    var delegate: WeakReference<OHControlPointDelegate>? = null
    /**
     * Keys are URL.toString() values, and eventHandler looks up by that exact string, so a URL
     * spelled differently finds no listener. Every access in this class happens under lock.
     */
    var subscribers: MutableMap<String, (URL, HashMap<String, String>) -> Unit> = mutableMapOf()

    /**
     * Both start at 0, and no Kotlin method in this class changes them.
     */
    var contextPtr: Long = 0
    var upnpPtr: Long = 0

    /**
     * Reentrant, so a listener running inside eventHandler may call subscribe or unsubscribe on
     * the same thread without deadlocking.
     */
    private val lock = ReentrantLock()

    fun subscribe(url: URL, listener: (URL, HashMap<String, String>) -> Unit) {
        lock.withLock {
            val url = url.toString()
            // Re-subscribing drops the existing native subscription first. The old listener stays
            // in the map until a new native subscription succeeds and replaces it.
            if (subscribers[url] != null) unsubscribeForURL(url)

            // retry the native subscription up to 3 times
            for (attempt in 0 until 3) {
                // Each failed attempt sleeps 200 ms while still holding the lock. After three
                // failures, about 600 ms, the method returns with no new listener stored and no
                // error reported.
                if (!subscribeForURL(url)) {
                    try {
                        Thread.sleep(200)
                    } catch (e: Exception) {}
                    continue
                }
                // The listener is stored only after the native call reports success.
                subscribers[url] = listener
                break
            }
        }
    }

    private external fun unsubscribeForURL(url: String): Boolean

    private external fun subscribeForURL(url: String): Boolean

    /**
     * The native result is ignored, and the listener is removed either way, so later events for
     * this URL are dropped.
     */
    fun unsubscribe(url: URL) {
        lock.withLock {
            val url = url.toString()
            unsubscribeForURL(url)
            subscribers.remove(url)
        }
    }

    companion object {
        val TAG: String = OHControlPoint::class.java.simpleName

        /**
         * Runs when the class is first initialized, before any instance exists, so the library is
         * loaded before the instance init calls initUpnp.
         */
        init {
            System.loadLibrary("ohnative-lib")
        }

        /**
         * Values for the flag argument of browse and browse2.
         */
        const val BrowseFlagMetadata = "BrowseMetadata"
        const val BrowseFlagDirectChildren = "BrowseDirectChildren"
        /**
         * Value for the unit argument of seekAVTransport.
         */
        const val SeekModeTrackRelativeTime = "REL_TIME"
    }

    /**
     * Runs on every construction, so each instance gets its own native setup.
     */
    init {
        initUpnp()
    }

    private external fun initUpnp()

    external fun getVolumeRenderingControl(controlURL: String, instanceId: Long, channel: String): Int
    external fun setVolumeRenderingControl(controlURL: String, instanceId: Long, channel: String, desiredVolume: Int): Boolean
    external fun getMuteRenderingControl(controlURL: String, instanceId: Long, channel: String): Boolean
    external fun setMuteRenderingControl(controlURL: String, instanceId: Long, channel: String, desiredMute: Boolean): Boolean

    external fun setVolume(controlURL: String, volume: Long): Boolean
    external fun setMute(controlURL: String, mute: Boolean): Boolean

    external fun setAVTransportURI(controlURL: String, instanceId: Long, currentURI: String, currentURIMetadata: String): Boolean
    external fun setNextAVTransportURI(controlURL: String, instanceId: Long, nextURI: String, nextURIMetadata: String): Boolean
    external fun playAVTransport(controlURL: String, instanceId: Long, speed: String): Boolean
    external fun stopAVTransport(controlURL: String, instanceId: Long): Boolean
    external fun pauseAVTransport(controlURL: String, instanceId: Long): Boolean
    external fun seekAVTransport(controlURL: String, instanceId: Long, unit: String, sec: Long): Boolean
    external fun getPositionInfoAVTransport(controlURL: String, instanceId: Long, ): OHControlPositionInfo?
    external fun getTransportInfoAVTransport(controlURL: String, instanceId: Long): OHControlTransportInfo?
    external fun getMediaInfoAVTransport(controlURL: String, instanceId: Long): OHControlMediaInfo?
    external fun getCurrentTransportActionsAVTransport(controlURL: String, instanceId: Long): String

    external fun browse(url: String, objectId: String, flag: String, filter: String, starting: Long, requestedCount: Long, sortCriteria: String): ResultBrowseDirectChildren?
    external fun browse2(url: String, objectId: String, flag: String, filter: String, starting: Long, requestedCount: Long, sortCriteria: String): ResultBrowseDirectChildren?

    external fun readListPlaylist(controlURL: String, idList: String): ArrayList<OHTrack>
    external fun insertPlaylist(controlURL: String, afterId: Long, uri: String, metadata: String): Long
    external fun deleteAllPlaylist(controlURL: String): Boolean
    external fun deleteIdPlaylist(controlURL: String, trackId: Long): Boolean
    external fun playPlaylist(controlURL: String): Boolean
    external fun stopPlaylist(controlURL: String): Boolean
    external fun pausePlaylist(controlURL: String): Boolean
    external fun nextPlaylist(controlURL: String): Boolean
    external fun previousPlaylist(controlURL: String): Boolean
    external fun seekIdPlaylist(controlURL: String, trackId: Long): Boolean
    external fun seekSecondAbsolutePlaylist(controlURL: String, seconds: Long): Boolean
    external fun trackIdPlaylist(controlURL: String): Long
    external fun setRepeatPlaylist(controlURL: String, repeat: Boolean): Boolean
    external fun setShufflePlaylist(controlURL: String, shuffle: Boolean): Boolean

    external fun seekSecondAbsoluteTransport(controlURL: String, streamid: Long, seconds: Long): Boolean
    external fun playTransport(controlURL: String): Boolean
    external fun stopTransport(controlURL: String): Boolean
    external fun pauseTransport(controlURL: String): Boolean
    external fun nextTransport(controlURL: String): Boolean
    external fun previousTransport(controlURL: String): Boolean
    external fun setRepeatTransport(controlURL: String, repeat: Boolean): Boolean
    external fun setShuffleTransport(controlURL: String, shuffle: Boolean): Boolean

    external fun sourceProduct(controlURL: String, index: Long): ArrayList<String>

    /**
     * Releases native state only when the garbage collector finalizes the object, so the timing is
     * not predictable.
     */
    protected fun finalize() {
        destroy()
    }

    /**
     * With no live delegate the answer is false, so devices are refused by default.
     */
    private fun allowJoinHandler(device: OHDevice): Boolean {
        Timber.d("allowJoinHandler: ${device.friendlyName}")

        delegate?.get()?.let {
            return it.shouldAllowToJoin(this, device)
        }
        return false
    }

    /**
     * Does nothing beyond logging when the delegate is unset or already collected.
     */
    private fun joinHandler(device: OHDevice) {
        Timber.d("joinHandler: ${device.friendlyName}")

        delegate?.get()?.let {
            it.didFindDevice(this, device)
        }
    }

    private fun leaveHandler(device: OHDevice) {
        Timber.d("leaveHandler: ${device.friendlyName}")

        delegate?.get()?.let {
            it.didLoseDevice(this, device)
        }
    }

    /**
     * The listener runs while the lock is held, so a slow listener delays subscribe and
     * unsubscribe. A url with no entry is ignored.
     */
    private fun eventHandler(url: String, values: HashMap<String, String>) {
        lock.withLock {
            subscribers[url]?.invoke(URL(url), values)
        }
    }

    private external fun destroy()

}
