/*
 * Connects the playlist screen to its view models in both directions. User events such as clicks,
 * drops and removals arrive through PlaylistView methods. They are cast from TrackItem to
 * TrackItemData and forwarded to PlaylistViewModel or TrackSelectionListener. Updates go the other
 * way through the constructor parameter named view, which is a PlaylistPresenter. Three ON_CREATE
 * methods attach observers for the renderer title and source, the track list, selected index and
 * title, and the theme. These methods run only after this object has been added as an observer of
 * a Lifecycle.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.Option
import app.core.valueOrNull
import javax.inject.Inject
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenter.PlaylistSource
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenter.TrackItem
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel.TrackItemData
import timber.log.Timber

class PlaylistPresenterImpl @Inject constructor(
    private val view: PlaylistPresenter,
    private val playListViewModel: PlaylistViewModel,
    private val currentRendererViewModel: PlaylistLiveDataSource,
    private val referenceSourceViewModel: TrackSelectionListener,
    private val appThemeViewModel: PlaylistThemeSource
) : PlaylistView {

    override val isFocus: Boolean
        get() = playListViewModel.isFocus

    override fun onTrackItemClick(trackItem: TrackItem) {
        view.onTrackSelectedItem(trackItem)
    }

    override fun queueTrackItem(trackItem: TrackItem) {
        // The cast throws ClassCastException if the item is not a TrackItemData. The item is
        // passed as a one-element list to setTrackItems.
        playListViewModel.setTrackItems(listOf(trackItem as TrackItemData))
    }

    override fun onDropOhItems(dropTarget: TrackItem?, dropItemExtra: List<OHItem>) {
        // If the drop target is null or not a TrackItemData, insertTracks gets null as the anchor
        // track.
        playListViewModel.insertTracks(dropItemExtra, (dropTarget as? TrackItemData)?.ohTrack)
    }

    override fun onDropFromBundle(dropTarget: TrackItem?, dropItemExtra: Bundle) {
        // Both extras are required; if the UDN or the object-ID list is missing, the !! below
        // throws NullPointerException.
        val udn = dropItemExtra.getString("EXTRA_KEY_STRING_SERVER_DEVICE_UDN")
        val objectIds = dropItemExtra.getStringArrayList("EXTRA_KEY_STRING_ARRAY_OBJECT_IDS")
        playListViewModel.playOpenHomeTrack(udn!!, objectIds!!, (dropTarget as? TrackItemData)?.ohTrack)
    }

    override fun onDropTrackItems(trackItemList: List<TrackItem>, dropTarget: TrackItem?) {
        // The unchecked cast does not check each element, so a foreign TrackItem fails only when
        // the view model reads it as TrackItemData.
        @Suppress("UNCHECKED_CAST") playListViewModel.reorderTracks(trackItemList as List<TrackItemData>, dropTarget as? TrackItemData)
    }

    override fun onTrackItemRemoved(trackItem: TrackItem) {
        // The left pane is shown only when the selection listener returns true for this track.
        if (referenceSourceViewModel.onTrackSelected(trackItem as TrackItemData)){
            view.showLeftPane()
        }
    }

    /**
     * Only the first item is used, and an empty list makes first() throw NoSuchElementException.
     */
    override fun selectTracks(trackItemList: List<TrackItem>) {
        @Suppress("UNCHECKED_CAST")
        playListViewModel.removeTrack(trackItemList.first() as TrackItemData)
    }

    override fun removeTracks(trackItemList: List<TrackItem>) {
        view.showAlbumMenu(trackItemList)
    }

    override fun canDeleteTracks(trackItemList: List<TrackItem>): Boolean {
        view.showAlbumMenu(trackItemList)
        return true
    }

    override fun showTracks(trackItemList: List<TrackItem>) {
        @Suppress("UNCHECKED_CAST")
        playListViewModel.setTrackItems(trackItemList as List<TrackItemData>)
    }

    override fun appendTracks(trackItemList: List<TrackItem>) {
        @Suppress("UNCHECKED_CAST")
        playListViewModel.setTrackItems(trackItemList as List<TrackItemData>)
    }

    override fun hasTracks(): Boolean {
        // This reads the current value without observing. If there is no value yet, or valueOrNull
        // gives null, the result is false. Otherwise it returns what the view's onPlayRequested
        // returns.
        val trackNumberOpt = playListViewModel.observeSelectedIndex().value
        val trackNumber = trackNumberOpt?.valueOrNull() ?: return false
        return view.onPlayRequested(trackNumber)
    }

    override fun onTrackItemLongClick(trackItem: TrackItem): Boolean {
        view.onTrackSelectedItem(trackItem)
        return true
    }

    override fun addTrackItem(trackItem: TrackItem) {
        @Suppress("UNCHECKED_CAST") playListViewModel.removeTrack(trackItem as TrackItemData)
    }

    override fun clearList() {
        view.resetScrollPosition()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCurrentRendererViewModel(lifecycleOwner: LifecycleOwner) {

        // Only an Option.Some that holds a String produces a title; any other non-null value
        // passes null to setTitle.
        currentRendererViewModel.titleLiveData.observe(lifecycleOwner, Observer { titleOpt ->
            if (titleOpt != null) {
                val title = (titleOpt as? Option.Some<*>)?.value as? String
                view.setTitle(title)
            }
        })

        // As with the title, any value that is not a Some holding a PlaylistSource sends null to
        // switchSource.
        currentRendererViewModel.albumsLiveData.observe(lifecycleOwner, Observer { albumsOpt ->
            if (albumsOpt != null) {
                @Suppress("UNCHECKED_CAST")
                val albums = (albumsOpt as? Option.Some<*>)?.value as? PlaylistSource
                view.switchSource(albums)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initPlayListViewModel(lifecycleOwner: LifecycleOwner) {
        // The track list is cleared on each ON_CREATE before the observers are attached.
        playListViewModel.clearTracks()
        playListViewModel.observeTrackList().observe(lifecycleOwner, Observer { trackList ->
            if (trackList != null) {
                // The emission must destructure into the items and a nullable track number.
                val ( trackItems, trackNumber ) = trackList
                Timber.d("Playlist: trackNumber=$trackNumber, size=${trackItems.size}")
                view.onReload()
                view.onTracksSelected(trackItems)
                // For example, 3 asks the view to play track 3, 0 shows the empty state, and null
                // clears the selection. These steps run after the reload and item delivery, so
                // they apply to the new items.
                when (trackNumber) {
                    null -> view.onClearSelection()
                    0 -> view.showEmptyState()
                    else -> view.onPlayRequested(trackNumber)
                }
            }
        })
        // valueOrNull lets an empty selection reach the view as null.
        playListViewModel.observeSelectedIndex().observe(lifecycleOwner, Observer { trackNumberOpt ->
            if (trackNumberOpt != null) view.onTrackNumberSelected(trackNumberOpt.valueOrNull())
        })
        playListViewModel.observeTitle().observe(lifecycleOwner, Observer { title ->
            if (title != null) view.onSearch(title)
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.themeLiveData.observe(lifecycleOwner, Observer { appTheme ->
            if (appTheme != null) view.setThemeColor(appTheme)
        })
        // The current theme is applied right away as well as through the observer.
        view.setThemeColor(appThemeViewModel.theme)
    }
}
