/*
 * Declares what the large player screen can display and the read-only data shapes it renders.
 * LargePlayerController's TransportStateData, VolumeState and CurrentTrackData implement
 * TransportStateInfo, VolumeInfo and TrackData. ScreenMode maps the two modes to integer ids and
 * back.
 */
package jp.wellavio.fidata.feature.main.largeplayer

import java.net.URL
import jp.wellavio.fidata.feature.fidatacontrol.RepeatMode
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHTrack
import jp.wellavio.fidata.feature.main.AppTheme

interface LargePlayerView {

    fun setScreenModeView(screenMode: ScreenMode)

    fun showErrorMessage(message: String?)

    fun showTransportState(transportState: TransportStateInfo)

    fun showTimeInfo(timeInfo: TimeInfo)

    fun showTrack(track: TrackData?)

    fun showControls()

    fun setMutedView(isMuted: Boolean)

    fun setDimmerLevel(dimmerLevel: Int)

    fun showVolumeInfo(volumeInfo: VolumeInfo)

    fun showVolumeSettings(volumeSettings: LargePlayerController.VolumeSettings)

    /**
     * Unlike showVolumeSettings, this method accepts null.
     */
    fun updateVolumeSettings(volumeSettings: LargePlayerController.VolumeSettings?)

    fun showNavigationTab(theme: AppTheme, value: Int)

    /**
     * The nullable members match the safe-cast reads in the implementing classes, where an absent
     * map entry becomes null.
     */
    interface TransportStateInfo {
        val repeatMode: RepeatMode?
        val shuffle: Boolean?
        val transportState: TransportState?
        val isShuffle: Boolean
        val nextTrack: OHTrack?
    }

    interface VolumeInfo {
        val volume: Long?
        val isMuted: Boolean?
    }

    interface TrackData {
        val title: String
        val artist: String
        val album: String
        val albumArtUrl: URL?
        val duration: Long?
        val isShuffle: Boolean
        val nextTrack: OHTrack?
    }

    /**
     * The id exposes the private constructor value, so NORMAL_SCREEN is 0 and FULL_SCREEN is 1.
     */
    enum class ScreenMode(private val screenId: Int) {
        NORMAL_SCREEN(0),
        FULL_SCREEN(1);

        val id: Int
            get() = screenId

        companion object {
            /**
             * IDからスクリーンモードを取得する
             */
            fun fromId(id: Int): ScreenMode {
                // The search scans values() in order; an id such as 2 matches nothing, and error()
                // throws IllegalStateException with "invalid id. id=2".
                return values().firstOrNull { t -> t.id == id }
                        ?: error("invalid id. id=$id")
            }
        }
    }
}
