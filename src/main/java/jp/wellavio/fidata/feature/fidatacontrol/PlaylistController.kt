/*
 * Defines what a playlist player offers. Callers can edit the queue, with an optional Bundle extra
 * on each edit. They can also issue transport commands, read the current track and timing, and set
 * repeat, shuffle, mute and volume. subscribe, unsubscribe, restore, save and reset manage its
 * lifecycle.
 */
package jp.wellavio.fidata.feature.fidatacontrol

import android.os.Bundle
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack

interface PlaylistController {
    var repeatMode: RepeatMode
    /**
     * Nullable, so callers must handle having no playlist.
     */
    val playlist: ArrayList<OHTrack>?
    fun insert(items: ArrayList<OHItem>, afterTrack: OHTrack?, extra: Bundle?)
    fun append(items: ArrayList<OHItem>, extra: Bundle?)
    fun appendAndPlay(items: ArrayList<OHItem>, withIndex: Int, extra: Bundle?)
    fun delete(tracks: ArrayList<OHTrack>, extra: Bundle?)
    fun deleteAll(extra: Bundle?)
    fun deletePreviewItems(extra: Bundle?)
    val isFocus: Boolean

    fun subscribe()
    fun unsubscribe()
    fun restore()

    fun select(track: OHTrack)

    val transportState: TransportState
    fun play()
    fun playstop()
    fun pause()
    fun previous()
    fun next()
    /**
     * The target position is given in whole seconds.
     */
    fun seek(toSeconds: Long)

    /**
     * Both tracks and the index are nullable, so callers cannot assume that a current or next
     * track exists.
     */
    val currentTrack: OHTrack?
    val nextTrack: OHTrack?
    val currentTrackIndex: Int?

    val timeInfo: TimeInfo?
    val formatInfo: String?

    fun reset()

    var isMuted: Boolean

    var isShuffle: Boolean
    var volume: Long
    val isVolumeAvailable: Boolean
    fun save()
}
