/*
 * Exposes a player's playback state as LiveData streams and accepts transport, volume, dimmer,
 * shuffle and repeat commands. Track, volume and transport state arrive as wrapper classes that
 * adapt raw data (an OHTrack or string-keyed maps) to PlayerView's read-only info interfaces. A
 * view can therefore read them without knowing the map keys. VolumeSettings bundles volume limits,
 * mute and dimmer options in one value.
 */
package jp.wellavio.fidata.feature.main.player

import androidx.lifecycle.LiveData

import app.core.Option
import app.data.json.DimmerSetting

import java.net.URL

import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack


interface PlayerControl {
    val currentTrack: LiveData<Option<CurrentTrackData>>

    val volumeInfo: LiveData<VolumeData>

    val transportState: LiveData<TransportStateData>

    /**
     * Gives a direct snapshot of the transport state, readable without observing the
     * transportState stream.
     */
    val transportStateData: TransportStateData

    val timeInfo: LiveData<TimeInfo>

    val volumeSettings: LiveData<VolumeSettings>

    fun observeMaxVolume(): LiveData<Int>
    fun observeMuted(): LiveData<Boolean>
    fun observeShowDimmer(): LiveData<Boolean>
    fun observeShuffle(): LiveData<Boolean>
    fun observeVolume(): LiveData<Int>
    fun play()
    fun pause()
    fun stop()
    fun playstop()

    fun reset()

    fun next()
    fun previous()
    fun setDimmerEnabled(enabled: Boolean)
    fun setMuted(muted: Boolean)
    fun setShowDimmer(show: Boolean)
    fun setShuffle(shuffle: Boolean)
    fun setVolume(volume: Int)
    fun seek(toSeconds: Long)

    fun toggleRepeat()
    fun toggleShuffle()
    fun toggleMute()

    fun playTrack(uri: String, metadata: String)

    data class VolumeSettings(
        val disableVolumeOperation: Boolean,
        val maxVolumeValue: Int,
        val showDimmerButton: Boolean,
        val dimmerPercentage: Int,
        val muted: Boolean,
        val volume: Int,
        var dimmerSetting: DimmerSetting?)


    /**
     * Reads the keys "transportState", "repeat" and "shuffle". Each safe cast gives null when its
     * key is missing or holds another type, e.g. a String under "repeat".
     */
    data class TransportStateData(private val state: Map<String, Any>) : PlayerView.TransportStateInfo {
        override val transportState: TransportState? = state["transportState"] as? TransportState
        override val repeatMode: RepeatMode? = state["repeat"] as? RepeatMode
        override val isShuffle: Boolean? = state["shuffle"] as? Boolean
    }

    /**
     * The volume must be stored as a Long: an Int under "volume" fails the as? Long cast and gives
     * null.
     */
    data class VolumeData(private val volumeInfo: Map<String, Any>) : PlayerView.VolumeInfo {
        override val volume: Long? = volumeInfo["volume"] as? Long
        override val isMuted: Boolean? = volumeInfo["mute"] as? Boolean
    }

    /**
     * Album art and duration come from the first entry of their lists, so an empty list gives null
     * instead of throwing.
     */
    data class CurrentTrackData(val track: OHTrack) : PlayerView.TrackInfo {
        override val title: String? = track.metadata.title
        override val album: String? = track.metadata.album
        override val artist: String? = track.metadata.artist
        override val albumArtUrl: URL? = track.metadata.albumArtURI.firstOrNull()
        override val duration: Long? = track.metadata.resources.firstOrNull()?.duration
    }

}
