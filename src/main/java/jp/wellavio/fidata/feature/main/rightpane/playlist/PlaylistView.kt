/*
 * Declares what the playlist view must handle, from clicks and drops to bulk track changes; as a
 * LifecycleObserver, an implementation can be registered with an Android Lifecycle.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.os.Bundle
import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface PlaylistView :
    LifecycleObserver {

    val isFocus: Boolean
    fun onTrackItemClick(trackItem: PlaylistPresenter.TrackItem)
    fun queueTrackItem(trackItem: PlaylistPresenter.TrackItem)
    /**
     * The drop target may be null in each of the three drop callbacks, so implementations must
     * handle a drop with no target track.
     */
    fun onDropOhItems(dropTarget: PlaylistPresenter.TrackItem?, dropItemExtra: List<OHItem>)
    /**
     * Anything placed in dropItemExtra must be storable in an Android Bundle.
     */
    fun onDropFromBundle(dropTarget: PlaylistPresenter.TrackItem?, dropItemExtra: Bundle)
    /**
     * Unlike the other drop callbacks, the dropped list comes first here and the target second.
     */
    fun onDropTrackItems(trackItemList: List<PlaylistPresenter.TrackItem>, dropTarget: PlaylistPresenter.TrackItem?)
    fun onTrackItemRemoved(trackItem: PlaylistPresenter.TrackItem)
    fun selectTracks(trackItemList: List<PlaylistPresenter.TrackItem>)
    fun removeTracks(trackItemList: List<PlaylistPresenter.TrackItem>)
    fun canDeleteTracks(trackItemList: List<PlaylistPresenter.TrackItem>): Boolean
    fun showTracks(trackItemList: List<PlaylistPresenter.TrackItem>)
    fun appendTracks(trackItemList: List<PlaylistPresenter.TrackItem>)
    fun hasTracks(): Boolean
    fun onTrackItemLongClick(trackItem: PlaylistPresenter.TrackItem): Boolean
    fun addTrackItem(trackItem: PlaylistPresenter.TrackItem)
    fun clearList()
}
