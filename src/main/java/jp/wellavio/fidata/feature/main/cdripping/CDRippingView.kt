/*
 * Defines the rendering operations the presenter drives on the CD ripping screen, covering state,
 * theme, metadata, tracks, settings, errors and pickers.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.graphics.Bitmap

import app.preferences.CDMetaInfo
import app.preferences.CDRippingEncode
import app.preferences.CdTrackInfo

import jp.wellavio.fidata.feature.main.AppTheme

interface CDRippingView {
    fun showState(state: CDRippingViewModel.RippingState)

    /**
     * delay defaults to 0; the presenter passes 0 for the initial theme and 300 for observed
     * changes.
     */
    fun applyThemeColor(
        themeColor: Pair<AppTheme, Int>,
        delay: Long = 0L
    )

    fun setEjectEnabled(enabled: Boolean)

    fun showSettings(ejectEnabled: Boolean, settings: CDRippingEncode, artworkEmbedded: Boolean)

    fun setLoadingVisible(visible: Boolean)

    fun showArtist(artist: String)

    fun showTitle(title: String)

    fun showTracks(tracks: List<CdTrackInfo>)

    fun showArtworkSettings(metaInfo: CDMetaInfo)

    fun showArtwork(bitmap: Bitmap?)

    fun showRippingCompleted()

    fun showSettingEditor(defaultValue: String, index: Int)

    /**
     * stringRes is a string resource id, and code is the number carried with the error.
     */
    fun showErrorMessage(stringRes: Int, code: Int)

    fun showAlbumName(albumName: String)

    fun showServerName(serverName: String)

    fun showDriveReady(isReady: Boolean)

    fun showDirectoryPicker()
}
