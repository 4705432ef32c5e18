/*
 * Declares the state, settings, metadata and command API for CD ripping, mostly as getters,
 * setters and LiveData streams, plus the enums those streams carry.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.graphics.Bitmap

import androidx.lifecycle.LiveData

import app.preferences.CDMetaInfo
import app.preferences.CDRippingEncode
import app.preferences.CdTrackInfo
import app.core.Option

interface CDRippingViewModel {

    /**
     * The presenter compares this with IDLE to decide whether edits and commands are allowed.
     */
    fun getState(): RippingState

    fun getArtworkSettings(): CDMetaInfo

    fun observeState(): LiveData<RippingState>

    /**
     * The presenter passes the selected location and server name as these two arguments.
     */
    fun loadStatus(ripServiceUrl: String, ejectServiceUrl: String)

    fun refreshDrive()

    fun isEjectEnabled(): Boolean

    fun observeEjectOnFinish(): LiveData<Boolean>

    fun observeDriveReady(): LiveData<Boolean>

    fun observeAlbumName(): LiveData<String>

    fun setAlbumName(album: String)

    fun observeProcessing(): LiveData<Boolean>

    fun getUseArtworkColor(): Boolean

    fun observeArtist(): LiveData<String>

    fun setTitle(title: String)

    fun observeTracks(): LiveData<List<CdTrackInfo>>

    fun getSettings(): CDRippingEncode

    fun setOptionEnabled(enabled: Boolean, index: Int)

    fun setSettingText(text: String, index: Int)

    fun isArtworkEmbedded(): Boolean

    /**
     * An empty Option reaches the view as null artwork.
     */
    fun observeArtwork(): LiveData<Option<Bitmap>>

    fun setArtwork(artwork: Bitmap)

    fun setCompletionNotify(enabled: Boolean)

    fun setSettings(settings: CDRippingEncode)

    fun startRipping()

    fun stopRipping()

    fun toggleRipping()

    fun observeCompleted(): LiveData<Boolean>

    fun ejectDisc()

    fun setEjectOnFinish(enabled: Boolean)

    fun resetProgress()

    fun cancelOperation()

    fun clearError()

    /**
     * Each error pairs the failing command with a numeric code; the presenter clears it and then
     * shows a message.
     */
    fun observeErrors(): LiveData<Pair<CommandType, Int>>
    enum class DriveStatus {
        OPEN,
        CLOSE,
        PROCESSING,
        UNKNOWN
    }

    enum class RippingState {
        NONE,
        GETTING_STATUS,
        IDLE,
        RIPPING,
        COMPLETED,
        CANCELLING,
        NO_DRIVE,
        NO_CD,
        ERROR
    }

    /**
     * GET_PROGRESS_INFO is the only command that has no error message in the presenter.
     */
    enum class CommandType {
        GET_STATUS,
        SET_SETTINGS,
        GET_SETTINGS,
        SET_METADATA,
        GET_METADATA,
        SET_ARTWORK,
        GET_ARTWORK,
        START_RIPPING,
        STOP_RIPPING,
        GET_PROGRESS_INFO,
        OPEN_TRAY,
    }
}
