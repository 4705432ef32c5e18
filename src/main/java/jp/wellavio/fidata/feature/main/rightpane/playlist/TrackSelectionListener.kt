/*
 * Receives a selected playlist track and returns a Boolean to its caller.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

interface TrackSelectionListener {
    fun onTrackSelected(item: PlaylistViewModel.TrackItemData): Boolean
}
