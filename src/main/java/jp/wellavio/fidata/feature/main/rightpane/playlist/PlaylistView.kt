package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.os.Bundle
import androidx.lifecycle.j_2
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface PlaylistView :
    j_2 {

    fun isFocus(): Boolean
    fun showTracks(tracks: List<PlaylistPresenter.TrackItem>)

    fun onTrackClicked(item: PlaylistPresenter.TrackItem)
    /**
     * Anything placed in args must be storable in an Android Bundle.
     */
    fun showTrackMenu(
        item: PlaylistPresenter.TrackItem,
        args: Bundle,
    )


    fun onTrackLongClicked(item: PlaylistPresenter.TrackItem)
    fun selectTracks(items: List<PlaylistPresenter.TrackItem>)
    fun highlightTrack(item: PlaylistPresenter.TrackItem)
    fun selectTrack(item: PlaylistPresenter.TrackItem)
    fun canDragTrack(item: PlaylistPresenter.TrackItem): Boolean
    fun canDeleteTracks(items: List<PlaylistPresenter.TrackItem>): Boolean

    fun reorderTracks(
        items: List<PlaylistPresenter.TrackItem>,
        removeItem: PlaylistPresenter.TrackItem,
    )

    fun appendTracks(items: List<PlaylistPresenter.TrackItem>)
    fun removeTracks(items: List<PlaylistPresenter.TrackItem>)
    fun clearList()
    fun attachTrackItems(
        selected: PlaylistPresenter.TrackItem,
        trackItems: List<OHItem>,
    )


    fun hasTracks(): Boolean

    }
