/*
 * Presenter for a local playlist's contents list: it takes list events from the view, such as
 * toggles, drags, drops, deletes and adding-mode choices, and turns them into calls on the
 * playlist, adding-mode, attention-dialog and playlist-control view models. The results come back
 * through LiveData observers registered on ON_CREATE, which forward them to the view or start
 * further playlist actions. For a new playlist there are two steps: the attention-dialog view
 * model is asked first, and only its observed result decides whether the view is notified or the
 * items are added and played. listMode is fixed at construction and picks the branch most
 * callbacks take.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.result.Result
import jp.wellavio.fidata.feature.main.MainScreenContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.PlaybackTiming
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract.PlaylistContentsItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract.PlaylistContentsMode
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem.CheckablePlaylistItem
import timber.log.Timber

/**
 * Several methods cast itemListViewModel to PlaylistContentsView or EditablePlaylistContents, so
 * the object passed in must implement whichever interface the active listMode reaches, or a
 * ClassCastException follows.
 */
class LocalPlaylistItemListPresenterImpl(
    private val view: PlaylistContentsContract,
    private val appThemeViewModel: MainScreenContract,
    private val itemListViewModel: PlaylistContentsState,
    private val playlistControlViewModel: AddItemsContract,
    private val newPlaylistAttentionDialogViewModel: NecessityDialogViewModel,
    private val currentAddingModeViewModel: CurrentAddingModeSource,
    private val listMode: PlaylistContentsMode
) : LocalPlaylistContentsView {

    override fun onItemsInserted(
        trackItemList: List<PlaylistContentsItem>,
        currentTrack: PlaylistContentsItem?
    ) {
        // check throws IllegalStateException when the presenter was built for any mode other than
        // EDIT; the casts that follow also require every element to be a PlaylistItem.
        check(listMode == PlaylistContentsMode.EDIT)
        @Suppress("UNCHECKED_CAST")
        (itemListViewModel as PlaylistContentsView).moveTrackItems(
            trackItemList as List<PlaylistItem>,
            currentTrack as? PlaylistItem
        )
    }

    override fun onItemsRemoved(trackItemList: List<PlaylistContentsItem>) {
        check(listMode == PlaylistContentsMode.EDIT)
        @Suppress("UNCHECKED_CAST")
        (itemListViewModel as PlaylistContentsView).removeTrackItems(trackItemList as List<PlaylistItem>)
    }

    /**
     * Only VIEW mode reacts; the single item's checked state is inverted, so a checked item
     * becomes unchecked and the reverse.
     */
    override fun onItemToggled(track: PlaylistContentsItem) {
        when (listMode) {
            PlaylistContentsMode.VIEW -> {
                val item = track as CheckablePlaylistItem
                (itemListViewModel as EditablePlaylistContents).setCheckedItems(!item.isChecked, listOf(item))
            }
            else -> {
            }
        }
    }

    override fun onSelectionCleared() {
        // Throws IllegalStateException outside VIEW mode.
        check(listMode == PlaylistContentsMode.VIEW)
        val playlistItems = (itemListViewModel as EditablePlaylistContents).playlistItems
        // With nothing in the list no mode load is requested, so the adding-mode observer receives
        // no event.
        if (playlistItems.isEmpty()) return

        currentAddingModeViewModel.loadCurrentAddingMode(playlistItems)
    }

    override fun onItemClicked(trackItem: PlaylistContentsItem) {
        view.onItemSelected(trackItem)
    }

    override fun onPlaylistAddingModeSelected(
        trackItemList: List<PlaylistContentsItem>,
        playlistAddingMode: PlaybackTiming,
        currentItem: PlaylistContentsItem?
    ) {
        // Unwrapped ohItems feed the NOW, NEXT and LATER branches, while NEW passes the original
        // PlaylistItem list because the dialog observer casts it back and unwraps it later.
        val trackItems = trackItemList.map {
            val item = it as PlaylistItem
            item.ohItem
        }

        when (playlistAddingMode) {
            // NEW adds nothing here; the pair is stored as the dialog request's extra data and
            // comes back through observeAttentionDialogForCreatingNewPlaylist.
            PlaybackTiming.NEW -> {
                val playingItem = currentItem
                val data = Pair(trackItemList, playingItem)
                newPlaylistAttentionDialogViewModel.loadNecessityOfShowingDialog(data)
            }
            PlaybackTiming.NOW -> {
                playlistControlViewModel.addItemsToQueue(
                    trackItems
                )
            }
            PlaybackTiming.NEXT -> {
                playlistControlViewModel.addItemsToCurrentPlaylist(
                    trackItems
                )
            }
            PlaybackTiming.LATER -> {
                playlistControlViewModel.addItemsLater(
                    trackItems
                )
            }
        }
    }

    /**
     * Each ON_CREATE method runs once this presenter is added as an observer to a lifecycle and
     * that lifecycle reaches CREATED.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeAppTheme(owner: LifecycleOwner) {
        appThemeViewModel.resultLiveData.observe(owner, Observer { appTheme ->
            appTheme ?: return@Observer
            (appTheme.first).let { view.applyAppTheme(it) }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeAttentionDialogForCreatingNewPlaylist(lifecycleOwner: LifecycleOwner) {
        val necessityResult = newPlaylistAttentionDialogViewModel.necessityResult
        // the value already held before observing is not handled
        var lastValue: Any? = necessityResult.value
        necessityResult.observe(lifecycleOwner, Observer { result ->
            if (lastValue !== result) {
                if (result is Result.Success) {
                    @Suppress("UNCHECKED_CAST")
                    val data = result.data.extraData as Pair<List<PlaylistItem>, PlaylistItem?>
                    val tracks = data.first
                    val currentTrack = data.second
                    val necessary = result.data.isNecessary
                    // If the dialog is needed the view gets the tracks to handle; if not, they are
                    // added as a new playlist right away, with the current track unwrapped or
                    // null.
                    if (necessary) {
                        view.onItemsRangeSelected(tracks, currentTrack)
                    } else {
                        playlistControlViewModel.addItemsAsNewPlaylistAndPlay(
                            tracks.map { it.ohItem }, currentTrack?.ohItem
                        )
                    }
                }
            }
            // Updated for every emission, including failures, so only a changed reference gets
            // through next time.
            lastValue = result
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeCurrentAddingModel(lifecycleOwner: LifecycleOwner) {
        val currentAddingModeEvents = currentAddingModeViewModel.currentAddingModeEvents
        // the value already held before observing is not handled
        var lastValue: Any? = currentAddingModeEvents.value
        currentAddingModeEvents.observe(lifecycleOwner, Observer { result ->
            if (lastValue !== result) {
                if (result is Result.Success) {
                    val mode = result.data.addingMode
                    @Suppress("UNCHECKED_CAST")
                    val items = result.data.extra as List<PlaylistItem>
                    // Lazy, so the ohItem mapping is done only in the NOW, NEXT and LATER
                    // branches; NONE skips locking, since LiveData calls observers on the main
                    // thread.
                    val trackItems by lazy(LazyThreadSafetyMode.NONE) {
                        items.map { it.ohItem }
                    }

                    when (mode) {
                        CurrentAddingModeSource.AddingMode.NEW -> {
                            val track = items
                            // The last item becomes the current track: for [a, b, c] it is c, and
                            // for an empty list it is null.
                            val data = Pair(track, track.lastOrNull())
                            newPlaylistAttentionDialogViewModel.loadNecessityOfShowingDialog(data)
                        }
                        CurrentAddingModeSource.AddingMode.NOW -> {
                            playlistControlViewModel.addItemsToQueue(
                                trackItems
                            )
                        }
                        CurrentAddingModeSource.AddingMode.NEXT -> {
                            playlistControlViewModel.addItemsToCurrentPlaylist(
                                trackItems
                            )
                        }
                        CurrentAddingModeSource.AddingMode.LATER -> {
                            playlistControlViewModel.addItemsLater(
                                trackItems
                            )
                        }
                        else -> {
                        }
                    }
                }
            }
            lastValue = result
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observePlaylistControlResult(lifecycleOwner: LifecycleOwner) {
        // Only logs the count from successful results; failures and nulls have no effect.
        playlistControlViewModel.addItemsResult.observe(lifecycleOwner, Observer {
            it ?: return@Observer
            if (it is Result.Success) {
                val result = it.data
                Timber.d("onPlaylistControlViewModel Result.count=${result.count}")
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeTrackItems(owner: LifecycleOwner) {
        itemListViewModel.playlistItemsLiveData.observe(owner, Observer {
            // Null values are skipped; each non-null list goes to the view whole.
            it ?: return@Observer
            val trackItems = it
            view.onItemsAdded(trackItems)
        })
    }

    override fun canMoveItem(
        trackItem: PlaylistContentsItem,
        albumTracks: List<PlaylistContentsItem>
    ): Boolean {
        // Always returns true after handing the item to onItemDragged, which decides from listMode
        // what happens.
        onItemDragged(trackItem, albumTracks)
        return true
    }

    override fun onItemsDropped(tracks: List<PlaylistContentsItem>) {
        when (listMode) {
            PlaylistContentsMode.VIEW -> {
                // If every track is already checked they are all unchecked, otherwise all become
                // checked: [checked, unchecked] gives true. For an empty list all() is true, so
                // checkTo is false and nothing is changed.
                val checkTo = !tracks.map {
                    it as CheckablePlaylistItem
                }.all {
                    it.isChecked
                }

                (itemListViewModel as EditablePlaylistContents).setCheckedItems(
                    checkTo,
                    tracks.map { it as CheckablePlaylistItem })
            }
            else -> {
            }
        }

    }

    override fun canDeleteItems(tracks: List<PlaylistContentsItem>): Boolean {
        // Always returns true; the actual handling depends on listMode inside onItemsDeleted.
        onItemsDeleted(tracks)
        return true
    }

    override fun onItemDragged(
        trackItem: PlaylistContentsItem,
        albumTracks: List<PlaylistContentsItem>
    ) {
        // VIEW sends the item to the view as moved, EDIT as played, and other modes do nothing.
        when (listMode) {
            PlaylistContentsMode.VIEW -> {
                view.onItemMoved(trackItem, albumTracks)
            }
            PlaylistContentsMode.EDIT -> {
                view.onItemPlayed(trackItem)
            }
            else -> {
            }
        }
    }

    override fun onItemsDeleted(tracks: List<PlaylistContentsItem>) {
        // VIEW reports the tracks as selected, EDIT as played, and other modes do nothing.
        when (listMode) {
            PlaylistContentsMode.VIEW -> {
                view.onItemsSelected(tracks)
            }
            PlaylistContentsMode.EDIT -> {
                view.onItemsPlayed(tracks)
            }
            else -> {
            }
        }
    }

    override fun onItemsSelected(
        tracks: List<PlaylistContentsItem>,
        currentTrack: PlaylistContentsItem?,
        playabilityChecking: Boolean
    ) {
        // The dialog flag is set to the opposite of playabilityChecking before adding, so passing
        // true turns the dialog off.
        newPlaylistAttentionDialogViewModel.setShouldShowDialog(playabilityChecking == false)

        // Every track must be a PlaylistItem; a current track of any other type becomes null here.
        val pairs = tracks.map {
            val item = it as PlaylistItem
            item.ohItem
        }
        playlistControlViewModel.addItemsAsNewPlaylistAndPlay(
            pairs, (currentTrack as? PlaylistItem)?.ohItem
        )
    }
}
