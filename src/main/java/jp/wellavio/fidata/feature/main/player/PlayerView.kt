/*
 * Receives player updates: track, volume, transport and time changes, single-value volume, mute,
 * shuffle and dimmer changes, dimmer and volume settings, and the app theme. Its nested interfaces
 * are the read-only views that PlayerControl's data classes implement.
 */
package jp.wellavio.fidata.feature.main.player

import java.net.URL

import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.main.AppTheme

interface PlayerView {
    fun onTrackChanged(track: TrackInfo?)
    fun onVolumeInfoChanged(volumeInfo: VolumeInfo)
    fun onTransportStateChanged(transportState: TransportStateInfo)
    fun onTimeInfoChanged(timeInfo: TimeInfo)

    fun onVolumeChanged(volume: Int)
    fun onMuteChanged(muted: Boolean)
    fun onShuffleChanged(shuffle: Boolean)
    fun onDimmerChanged(enabled: Boolean)

    fun onDimmerSettingsChanged(settings: PlayerControl.VolumeSettings)

    fun setThemeColor(theme: AppTheme)
    fun onVolumeSettingsUpdated(volumeSettings: PlayerControl.VolumeSettings?)

    interface TrackInfo {
        val title: String?
        val artist: String?
        val album: String?
        val albumArtUrl: URL?
        val duration: Long?
    }

    interface VolumeInfo {
        val volume: Long?
        val isMuted: Boolean?
    }

    /**
     * Every field is nullable because implementations may fail to find or cast a value, as
     * TransportStateData's safe casts show.
     */
    interface TransportStateInfo {
        val transportState: TransportState?
        val repeatMode: RepeatMode?
        val isShuffle: Boolean?
    }
}
