/*
 * The single operation the button presenter calls to empty the playlist.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

interface PlaylistClearingViewModel {
    fun clearPlaylist()
}
