/*
 * Defines the contract between the large player screen and its playback source: LiveData streams
 * carrying transport, time, track, volume, mute and error state, plus commands such as play, seek,
 * next and setVolume. Its nested classes wrap raw maps and OHTrack objects and adapt them to
 * LargePlayerView's display interfaces. Typed fields are read from string-keyed maps with safe
 * casts, so a missing or mistyped entry becomes null instead of throwing. The hand-written equals
 * and hashCode let two values built from equal inputs compare equal.
 */
package jp.wellavio.fidata.feature.main.largeplayer

import androidx.lifecycle.LiveData
import app.core.Option
import app.data.json.DimmerSetting
import java.net.URL
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack

interface LargePlayerController {
    val transportState: LiveData<TransportStateData>

    val timeInfo: LiveData<TimeInfo>

    val currentTrack: LiveData<Option<CurrentTrackData>>

    val volumeState: LiveData<VolumeState>

    val volumeSettings: LiveData<VolumeSettings>

    val isFocus: Boolean

    val muted: LiveData<Boolean>

    val errorMessage: LiveData<Option<String>>

    fun setFocus(isFocus: Boolean)

    fun play()

    fun pause()

    fun playstop()

    fun stop()

    fun seek(toSeconds: Long)

    fun next()

    fun previous()

    fun setShuffle(shuffle: Boolean)

    fun setVolumeEnabled(volumeEnabled: Boolean)

    fun setVolume(volume: Int)

    fun setMuted(muted: Boolean)

    fun toggleMute()

    fun toggleDimmer()

    fun reload()

    fun toggleDimmerButton()

    /**
     * Unlike transportState, this is read directly as a plain value rather than observed.
     */
    val currentTransportState: TransportStateData

    /**
     * Equality uses only the state map, isShuffle and nextTrack; the three properties derived from
     * state are not compared separately.
     */
    class TransportStateData(
        val state: Map<String, Any>,
        override val isShuffle: Boolean,
        override val nextTrack: OHTrack?
    ) : LargePlayerView.TransportStateInfo {
        /**
         * Each derived property is computed once at construction, so a key that is missing or
         * holds another type gives null here.
         */
        override val repeatMode = state["repeat"] as? RepeatMode
        /**
         * This value comes from the map and is independent of the isShuffle constructor flag; both
         * are exposed.
         */
        override val shuffle = state["shuffle"] as? Boolean
        override val transportState = state["transportState"] as? TransportState

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TransportStateData) return false

            // Map equality is by content, so two instances built from different map objects with
            // the same entries pass this check.
            if (state != other.state) return false
            if (isShuffle != other.isShuffle) return false
            if (nextTrack != other.nextTrack) return false

            return true
        }

        /**
         * With state hash h, isShuffle true and nextTrack null, the result is (31*h+1)*31+0 =
         * 961h+31.
         */
        override fun hashCode(): Int {
            var result = state.hashCode()
            result = 31 * result + (if (isShuffle) 1 else 0)
            result = 31 * result + (nextTrack?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TransportStateData(state=$state, isShuffle=$isShuffle, nextTrack=$nextTrack)"
        }

    }

    /**
     * As a data class, its generated equals, hashCode and toString use only volumeInfo, not the
     * two body properties below.
     */
    data class VolumeState(
        val volumeInfo: Map<String, Any>
    ) : LargePlayerView.VolumeInfo {
        /**
         * as? Long does not convert numbers, so a "volume" entry boxed as Int yields null here.
         */
        override val volume = volumeInfo["volume"] as? Long
        override val isMuted = volumeInfo["mute"] as? Boolean
    }

    /**
     * The track stays private; the view reads only the metadata fields copied out below.
     */
    class CurrentTrackData(
        private val track: OHTrack,
        override val isShuffle: Boolean,
        override val nextTrack: OHTrack?
    ) : LargePlayerView.TrackData {

        override val title: String = track.metadata.title

        override val artist: String = track.metadata.artist

        /**
         * This is null when the metadata has no album art URI.
         */
        override val albumArtUrl: URL? = track.metadata.albumArtURI.firstOrNull()

        override val album: String = track.metadata.album

        /**
         * This is null when there is no resource, or when the first resource's duration is null.
         */
        override val duration: Long? = track.metadata.resources.firstOrNull()?.duration

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CurrentTrackData) return false

            if (track != other.track) return false
            if (isShuffle != other.isShuffle) return false
            if (nextTrack != other.nextTrack) return false

            return true
        }

        override fun hashCode(): Int {
            var result = track.hashCode()
            result = 31 * result + (if (isShuffle) 1 else 0)
            result = 31 * result + (nextTrack?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "CurrentTrackData(track=$track, isShuffle=$isShuffle, nextTrack=$nextTrack)"
        }
    }

    /**
     * dimmerSetting is a var that takes part in equals and hashCode, so assigning it changes this
     * instance's equality and hash.
     */
    class VolumeSettings(
        val disableVolumeOperation: Boolean,
        val maxVolumeValue: Int,
        val showDimmerButton: Boolean,
        val dimmerPercentage: Int,
        val isMuted: Boolean,
        val volume: Int,
        var dimmerSetting: DimmerSetting?
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VolumeSettings) return false

            if (disableVolumeOperation != other.disableVolumeOperation) return false
            if (maxVolumeValue != other.maxVolumeValue) return false
            if (showDimmerButton != other.showDimmerButton) return false
            if (dimmerPercentage != other.dimmerPercentage) return false
            if (isMuted != other.isMuted) return false
            if (volume != other.volume) return false
            if (dimmerSetting != other.dimmerSetting) return false

            return true
        }

        /**
         * For example, false, 100, true, 50, false, 30 and a null dimmerSetting fold to
         * ((((0*31+100)*31+1)*31+50)*31+0)*31+30, then *31+0.
         */
        override fun hashCode(): Int {
            var result = if (disableVolumeOperation) 1 else 0
            result = 31 * result + maxVolumeValue
            result = 31 * result + (if (showDimmerButton) 1 else 0)
            result = 31 * result + dimmerPercentage
            result = 31 * result + (if (isMuted) 1 else 0)
            result = 31 * result + volume
            result = 31 * result + (dimmerSetting?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "VolumeSettings(disableVolumeOperation=$disableVolumeOperation, maxVolumeValue=$maxVolumeValue, showDimmerButton=$showDimmerButton, dimmerPercentage=$dimmerPercentage, isMuted=$isMuted, volume=$volume, dimmerSetting=$dimmerSetting)"
        }
    }
}
