/*
 * Shows a local playlist in a RecyclerView with sticky album headers. The injected list mode
 * decides what a touch does: in VIEW mode tracks are dragged out as serialized OpenHome items, and
 * in EDIT mode they are reordered in place. Adapter and sticky-header callbacks are forwarded to
 * an injected presenter, which calls back through the contract methods to open menus and dialogs.
 * Data for a dialog is stored in a fragment-scoped ViewModel before show(), then read and cleared
 * by that dialog's listener. createDialog picks the listener from which ViewModel fields are set.
 * On tablets in landscape, a layout-change listener switches headers and menus as the list width
 * changes.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.content.ClipData
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.futuremind.recyclerviewfastscroll.FastScroller
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import app.preferences.FlipViewStore
import app.ui.ext.disposeWith
import app.view.DisposableBag
import app.view.LayoutChangeDisposable
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.FastScrollerViewProvider
import jp.wellavio.fidata.feature.common.InvisibleDragShadowBuilder
import jp.wellavio.fidata.feature.common.NoStableIdAdapter
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AlbumMenuDialogFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsMenuDialog
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.PlaybackTiming
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ListItemData.SongItemData
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.SongDetailDialog
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.TransferUsbMenuState
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsState.PlaylistItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract.PlaylistContentsItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract.PlaylistContentsMode
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistAlbumMenuDialog

/**
 * Acts as the presenter's view, as the listener factory for its child dialogs and as the
 * confirm-listener source for the attention dialog.
 */
class LocalPlaylistItemListFragment : DaggerFragment(), PlaylistContentsContract, BaseDialogFragment.DialogFactory,
    AttentionDialogFragment.ConfirmListenerProvider {

    /**
     * Resolved from lazyPresenter on first access, so injection must already have run;
     * LazyThreadSafetyMode.NONE means the first access is not synchronized.
     */
    val presenter: LocalPlaylistContentsView by lazy(LazyThreadSafetyMode.NONE) { lazyPresenter.get() }

    @Inject
    lateinit var mainView: MainScreenView
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<LocalPlaylistContentsView>
    @Inject
    lateinit var adapter: LocalPlaylistAdapter
    /**
     * Read through isEditMode; it decides the drag behaviour and the initial menu flags, and
     * whether an ItemTouchHelper and drag listener are attached at all.
     */
    @Inject
    lateinit var listMode: PlaylistContentsMode

    private lateinit var tempDialogDataViewModel: TempDialogDataViewModel
    /**
     * Assigned only when onViewCreated runs in EDIT mode, so the !! dereferences in the EDIT
     * branches below rely on that mode.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Assigned in onViewCreated; applyAppTheme or applyDisplayState before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var stickyHeaderDecoration: AlbumTrackStickyHeader
    /**
     * Holds the layout-change subscription and is emptied in onDestroyView, so the listener never
     * outlives the view it watches.
     */
    private val disposables = DisposableBag()

    private val isEditMode: Boolean
        get() = listMode == PlaylistContentsMode.EDIT

    private val orientation: Int
        get() = resources.configuration.orientation

    /**
     * Receives actions from the sticky album header drawn over the list, which is separate from
     * the adapter's own header rows.
     */
    private val stickyActionListener = object : AlbumTrackStickyHeader.StickyActionListener {
        override fun onTracksMenuOpened(trackItems: List<PlaylistContentsItem>, albumId: String, view: View): Boolean {
            when (listMode) {
                PlaylistContentsMode.VIEW -> {
                    // The cast is unchecked, so every item must be a PlaylistItem; any other
                    // element fails with ClassCastException inside map.
                    startDragWithOhItems((trackItems as List<PlaylistItem>).map { it.ohItem }, view)
                }

                PlaylistContentsMode.EDIT -> {
                    // Starts a drag that carries no items, only the block's position. For a header
                    // whose tracks sit at adapter indices 5 to 7, the bundle holds first index 5
                    // and count 3. The album id is the ClipData label, and the shadow is
                    // invisible.
                    ViewCompat.startDragAndDrop(
                        view,
                        ClipData(
                            albumId,
                            arrayOf("MIME_TYPE_LOCAL_PLAYLIST_STICKY_HEADER"),
                            ClipData.Item(
                                Intent().putExtra(
                                    "EXTRA_KEY_BUNDLE_PLAYLIST_STICKY_HEADER", bundleOf(
                                        "EXTRA_KEY_INT_FIRST_TEMP_TRACK_INDEX" to adapter.indexOfTrack(trackItems.first()),
                                        "EXTRA_KEY_INT_TRACK_COUNT" to trackItems.size
                                    )
                                )
                            )
                        ),
                        InvisibleDragShadowBuilder(),
                        null,
                        0
                    )
                }
            }
            // Returns true in both modes.
            return true
        }

        override fun onTracksPlayed(trackItems: List<PlaylistContentsItem>) {
            // Forwards the header's track list unchanged to presenter.onItemsDropped.
            presenter.onItemsDropped(trackItems)
        }

        override fun onTracksQueued(trackItems: List<PlaylistContentsItem>) {
            // Forwards the header's track list unchanged to presenter.onItemsDeleted.
            presenter.onItemsDeleted(trackItems)
        }

        override fun onTracksLongPressed(trackItems: List<PlaylistContentsItem>): Boolean {
            // The presenter's canDeleteItems answer becomes the long-press result.
            return presenter.canDeleteItems(trackItems)
        }
    }

    private val adapterAlbumActionListener = object : LocalPlaylistAdapter.AlbumActionListener {
        override fun onHeaderClick(tracks: List<PlaylistContentsItem>, itemView: View): Boolean {
            when (listMode) {
                PlaylistContentsMode.VIEW -> {
                    // Same unchecked PlaylistItem cast as the sticky header: every track must be a
                    // PlaylistItem.
                    startDragWithOhItems((tracks as List<PlaylistItem>).map { it.ohItem }, itemView)
                }

                PlaylistContentsMode.EDIT -> {
                    // Hands the header row's view holder to ItemTouchHelper so the row can be
                    // reordered. This needs EDIT mode, where the helper exists, and a live
                    // fragment view.
                    itemTouchHelper!!.startDrag(
                        view!!.findViewById<RecyclerView>(R.id.localPlaylist)
                            .getChildViewHolder(itemView)
                    )
                }
            }
            return true
        }

        override fun onItemsDropped(tracks: List<PlaylistContentsItem>) {
            presenter.onItemsDropped(tracks)
        }

        override fun onItemsDeleted(tracks: List<PlaylistContentsItem>) {
            presenter.onItemsDeleted(tracks)
        }

        override fun canDeleteItems(tracks: List<PlaylistContentsItem>): Boolean {
            return presenter.canDeleteItems(tracks)
        }
    }

    private val adapterTrackActionListener = object : LocalPlaylistAdapter.TrackActionListener {
        override fun onTrackClick(track: PlaylistContentsItem, itemView: View): Boolean {
            // VIEW mode reports false after starting the external drag; EDIT mode reports true.
            var result = true
            when (listMode) {
                PlaylistContentsMode.VIEW -> {
                    startDragWithOhItems(arrayListOf((track as PlaylistItem).ohItem), itemView)
                    result = false
                }

                PlaylistContentsMode.EDIT -> {
                    itemTouchHelper!!.startDrag(
                        view!!.findViewById<RecyclerView>(R.id.localPlaylist)
                            .getChildViewHolder(itemView)
                    )
                }
            }
            return result
        }

        override fun canMoveItem(track: PlaylistContentsItem, albumTracks: List<PlaylistContentsItem>): Boolean {
            return presenter.canMoveItem(track, albumTracks)
        }

        override fun onTrackChanged(track: PlaylistContentsItem, albumTracks: List<PlaylistContentsItem>) {
            presenter.onItemDragged(track, albumTracks)
        }

        override fun onItemClicked(track: PlaylistContentsItem) {
            presenter.onItemToggled(track)
        }
    }

    // === presenters callback ===

    override fun showLoading() {
        // Clears any selection before showing the right pane; the second argument is passed as
        // true.
        presenter.onSelectionCleared()
        mainView.setCurrentPane(FlipViewStore.Pane.RIGHT, true)
    }

    override fun showPlaylistName(renderersProtocolInfo: String) {
        // Forwards the given string to the adapter's renderer protocol info.
        adapter.setRendererProtocolInfo(renderersProtocolInfo)
    }

    override fun onItemsAdded(trackItems: List<PlaylistContentsItem>) {
        // Replaces the adapter's track list with the given items.
        adapter.setTracks(trackItems)
    }

    // === AlbumMenu ===

    private val albumMenuListener = object : AlbumMenuDialogFragment.AlbumMenuListener {
        override fun onDismiss() {
            // Clears the stored album tracks when the menu closes without a mode choice.
            tempDialogDataViewModel.tracks = null
        }

        override fun onTransferUsbSelected() {}
        override fun onDeleteDownloadSelected() {}
        override fun onDownloadSelected() {}

        override fun onModeSelected(playlistAddingMode: PlaybackTiming) {
            // Set by onItemsSelected before the dialog was shown. The ViewModel outlives
            // configuration changes, so the value is still there for a dialog restored after
            // rotation.
            val tracks = tempDialogDataViewModel.tracks!!
            tempDialogDataViewModel.tracks = null

            presenter.onPlaylistAddingModeSelected(tracks, playlistAddingMode)
        }
    }

    override fun onItemsSelected(tracks: List<PlaylistContentsItem>) {
        // While the dialog with this tag is showing, a second request is ignored and the stored
        // tracks are not overwritten.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_ALBUM_MENU_DIALOG") != null) return

        // Must be stored before show() so that createDialog and the listener can find it.
        // tracks[0] requires a non-empty list.
        tempDialogDataViewModel.tracks = tracks;
        AlbumMenuDialogFragment.newInstance(
            tracks[0].modal.title,
            TransferUsbMenuState(false, false),
            false,
            TransferUsbMenuState(false, false)
        ).show(this, "FRAGMENT_TAG_ALBUM_MENU_DIALOG")
    }

    // === PlaylistAlbumMenuDialog ===

    private val playlistTrackMenuListener = object : PlaylistAlbumMenuDialog.AlbumMenuListener {

        // Removes the whole stored album block through presenter.onItemsRemoved and clears the
        // stored value first.
        override fun onConfirmed() {
            val tracks = tempDialogDataViewModel.tracks!!
            tempDialogDataViewModel.tracks = null
            presenter.onItemsRemoved(tracks)
        }

        override fun onCancelled() {
            tempDialogDataViewModel.tracks = null
        }

    }

    override fun onItemsPlayed(tracks: List<PlaylistContentsItem>) {
        // Uses its own tag, so this dialog can be open at the same time as the track variant of
        // the same dialog class.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_EDIT_ALBUM_MENU_DIALOG") != null) return

        // Setting tracks, not track, makes createDialog choose playlistTrackMenuListener for this
        // dialog.
        tempDialogDataViewModel.tracks = tracks

        PlaylistAlbumMenuDialog.newInstance(tracks[0].modal.title).show(this, "FRAGMENT_TAG_EDIT_ALBUM_MENU_DIALOG")
    }

    override fun onItemPlayed(trackItem: PlaylistContentsItem) {
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_EDIT_TRACK_MENU_DIALOG") != null) return

        // Setting track, with tracks null, makes createDialog choose trackMenuListener for the
        // same dialog class.
        tempDialogDataViewModel.track = trackItem

        PlaylistAlbumMenuDialog.newInstance(trackItem.title).show(this, "FRAGMENT_TAG_EDIT_TRACK_MENU_DIALOG")
    }

    // === playlist tracks menu ===

    private val menuDialogListener = object : ItemListContentsMenuDialog.MenuDialogListener {
        override fun onSongDetailRequested() {
            // Reads and clears the stored track and album tracks, then forwards the track to
            // presenter.onItemClicked.
            val targetSong = tempDialogDataViewModel.track!!
            tempDialogDataViewModel.track = null
            tempDialogDataViewModel.albumTracks = null

            presenter.onItemClicked(targetSong)
        }

        override fun onTransferUsbRequested() {}
        override fun onDeleteRequested() {}
        override fun onDownloadRequested() {}
        override fun onFileOpRequested() {}

        override fun onModeSelected(playlistAddingMode: PlaybackTiming) {
            val targetSong = tempDialogDataViewModel.track!!
            val tracks = tempDialogDataViewModel.albumTracks!!
            tempDialogDataViewModel.track = null
            tempDialogDataViewModel.albumTracks = null

            // NEW passes the whole album with the tapped track as the third argument; other
            // timings pass only that track. With album A, B, C and B tapped: NEW gives ([A,B,C],
            // NEW, B), otherwise ([B], mode, null).
            if (playlistAddingMode == PlaybackTiming.NEW) {
                presenter.onPlaylistAddingModeSelected(tracks, playlistAddingMode, targetSong)
            } else {
                presenter.onPlaylistAddingModeSelected(listOf(targetSong), playlistAddingMode, null)
            }
        }

        override fun onDismissRequested() {
            // Dismissing without a choice drops both stored values so that a later menu starts
            // empty.
            tempDialogDataViewModel.track = null
            tempDialogDataViewModel.albumTracks = null
        }
    }

    override fun onItemMoved(trackItem: PlaylistContentsItem, albumTracks: List<PlaylistContentsItem>) {
        // Prevents a second track menu and keeps the stored track and album from being overwritten
        // while one is open.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_TRACK_MENU_DIALOG") != null) return

        // Both values are needed by menuDialogListener, whose !! reads expect them set here.
        tempDialogDataViewModel.track = trackItem
        tempDialogDataViewModel.albumTracks = albumTracks

        ItemListContentsMenuDialog.newInstance(
            trackItem.title,
            TransferUsbMenuState(false, false),
            false,
            false,
            TransferUsbMenuState(false, false)
        ).show(this, "FRAGMENT_TAG_TRACK_MENU_DIALOG")
    }

    override fun onItemSelected(trackItem: PlaylistContentsItem) {
        // Opens the detail dialog for the track's OHItem only; duration, number and protocol infos
        // are left null or empty. The track must be a PlaylistItem.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_TRACK_METADATA") != null) return

        SongDetailDialog.create(
            SongItemData(
                (trackItem as PlaylistItem).ohItem,
                null, duration = null,
                number = null, protocolInfos = emptyList()
            )
        ).show(this, "FRAGMENT_TAG_TRACK_METADATA")
    }


    // === NewPlaylistAttentionDialog ===

    override fun onItemsRangeSelected(tracks: List<PlaylistContentsItem>, lastTrack: PlaylistContentsItem?) {
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG") != null) return

        // lastTrack may be null and is stored as is; confirmListener passes it through unchanged.
        tempDialogDataViewModel.attentionTracks = tracks
        tempDialogDataViewModel.attentionTrack = lastTrack

        AttentionDialogFragment.newInstance().show(this, "FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG")
    }

    /**
     * Listener for PlaylistAlbumMenuDialog when it was opened for a single track.
     */
    private val trackMenuListener = object : PlaylistAlbumMenuDialog.AlbumMenuListener {
        override fun onCancelled() {
            tempDialogDataViewModel.track = null
        }

        override fun onConfirmed() {
            // Wraps the stored single track in a one-element list so the same presenter removal
            // call serves tracks and albums.
            val selectedItem = tempDialogDataViewModel.track!!
            val tracks = listOf(selectedItem)
            tempDialogDataViewModel.track = null
            presenter.onItemsRemoved(tracks)
        }
    }

    /**
     * Called with either answer: the stored tracks and last track are read, cleared, and sent to
     * presenter.onItemsSelected together with the confirmed flag.
     */
    override val confirmListener: AttentionDialogFragment.ConfirmListener = object : AttentionDialogFragment.ConfirmListener {
        override fun onConfirm(confirmed: Boolean) {
            val tracks = tempDialogDataViewModel.attentionTracks!!
            val lastTrack = tempDialogDataViewModel.attentionTrack
            tempDialogDataViewModel.attentionTracks = null
            tempDialogDataViewModel.attentionTrack = null
            presenter.onItemsSelected(tracks, lastTrack, confirmed)
        }
    }


    /**
     * Called by dialogs to get their listener; the listener is chosen by dialog class and by which
     * temporary data is set.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when (clazz) {
            AlbumMenuDialogFragment::class.java -> albumMenuListener
            // The album and track flows share this dialog class. tracks is checked first, so if
            // both are set the album listener wins. If neither is set, an IllegalStateException is
            // thrown.
            PlaylistAlbumMenuDialog::class.java -> {
                if (tempDialogDataViewModel.tracks != null) {
                    playlistTrackMenuListener
                } else if (tempDialogDataViewModel.track != null) {
                    trackMenuListener
                } else {
                    throw IllegalStateException("Temp album or track don't exist.")
                }
            }
            ItemListContentsMenuDialog::class.java -> menuDialogListener
            else -> throw IllegalStateException("unsupported clazz. clazz=$clazz")
        }
    }


    // === drag ===

    private fun startDragWithOhItems(caster: List<OHItem>, view: View) {
        // Each OHItem is turned into an XML string with toXML and sent in one string list extra;
        // two items give two strings. The label is empty, and the shadow is a copy of the touched
        // view.
        ViewCompat.startDragAndDrop(
            view,
            ClipData(
                "",
                arrayOf("MIME_TYPE_LOCAL_PLAY_LIST"),
                ClipData.Item(
                    Intent().putStringArrayListExtra(
                        "EXTRA_KEY_SERIALIZABLE_OHITEM_LIST",
                        ArrayList<String>(
                            caster.map {
                                it.toXML()
                            }
                        )
                    )
                )
            ),
            View.DragShadowBuilder(view),
            null,
            0
        )
    }

    // ==== rotate ===

    private fun applyDisplayState(showListMenu: Boolean, showEditMenu: Boolean, showHeaders: Boolean) {
        // Keeps the adapter rows and the sticky header in the same menu state.
        adapter.updateDisplayFlags(showListMenu, showEditMenu, showHeaders)
        stickyHeaderDecoration.setMenuState(showListMenu, showEditMenu)
    }

    private fun restoreHeaderState() {
        // List menu on and adapter headers off; used when no width tracking is set up.
        adapter.updateDisplayFlags(true, showHeaders = false)
        stickyHeaderDecoration.setMenuState(true)
    }

    // ==== Fragment ====

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_playlist_item_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = requireContext()

        // The sticky header draws into the headerWrap container and reports actions to
        // stickyActionListener.
        stickyHeaderDecoration = AlbumTrackStickyHeader(
            context, adapter, view.findViewById<FrameLayout>(R.id.headerWrap), stickyActionListener
        ).apply {
            // Sets the flags from edit mode first; the lines below then replace the action-menu
            // and checkbox flags with the orientation-based condition.
            setMenuState(isEditMode)
            this@LocalPlaylistItemListFragment.adapter.updateDisplayFlags(isEditMode)

            // True in landscape or in EDIT mode. For example, portrait VIEW gives false and
            // landscape VIEW gives true.
            val condition = orientation == Configuration.ORIENTATION_LANDSCAPE || isEditMode
            setMenuState(actionMenuShown = condition)
            this@LocalPlaylistItemListFragment.adapter.updateDisplayFlags(showCheckboxes = condition)
        }


        adapter.run {
            setAlbumListener(adapterAlbumActionListener)
            setTrackListener(adapterTrackActionListener)
        }

        view.findViewById<RecyclerView>(R.id.localPlaylist).apply {
            itemAnimator = NoStableIdAdapter()
            layoutManager = LinearLayoutManager(context)
            // Reordering exists only in EDIT mode. Both the ItemTouchHelper callback and the drop
            // listener report a result through presenter.onItemsInserted with the new tracks and
            // the preceding track.
            if (isEditMode) {
                ItemTouchHelper(PlaylistReorderCallback(this@LocalPlaylistItemListFragment.adapter) { newTracks, previousTrack ->
                    presenter.onItemsInserted(newTracks, previousTrack)
                }).also {
                    it.attachToRecyclerView(this)
                    itemTouchHelper = it
                }
                setOnDragListener(LocalPlaylistDragListener { newTracks, previousTrack ->
                    presenter.onItemsInserted(newTracks, previousTrack)
                })
            }
            // The sticky header decoration is added before the adapter is attached.
            addItemDecoration(stickyHeaderDecoration)
            adapter = this@LocalPlaylistItemListFragment.adapter
        }

        view.findViewById<FastScroller>(R.id.fastScroller).run {
            // RecyclerViewをFastScrollerにセット
            setRecyclerView(view.findViewById(R.id.localPlaylist))
            // FastScrollerの設定
            setViewProvider(FastScrollerViewProvider())
        }

        // タブレット端末かつ横画面の場合のみ呼び出し
        // リストの幅の変化に応じてヘッダーとメニューの表示を切り替える
        if (resources.getBoolean(R.bool.isTablet)
            && orientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            // Headers show only when the list's right edge equals mainView.panesWidth. Layout
            // passes with an unchanged right edge, or a header state that already matches, are
            // skipped. EDIT mode shows both menus; VIEW mode shows the list menu with headers and
            // the edit menu without them. The update is posted so it runs outside the current
            // layout pass.
            view.findViewById<View>(R.id.localPlaylist).apply {
                LayoutChangeDisposable(this) { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    if (oldRight == right) return@LayoutChangeDisposable

                    val showHeaders = mainView.panesWidth == right
                    if (showHeaders == adapter.isShowHeaders) return@LayoutChangeDisposable

                    val showListMenu = isEditMode || showHeaders
                    val showEditMenu = isEditMode || !showHeaders

                    view.findViewById<RecyclerView>(R.id.localPlaylist)
                        .post { applyDisplayState(showListMenu, showEditMenu, showHeaders) }
                }.also { it.attach() }.disposeWith(disposables)
            }
        } else {
            val instance = this
            // Posted, so it runs after the flags set above in onViewCreated and replaces them with
            // list menu on and headers off.
            view.findViewById<RecyclerView>(R.id.localPlaylist).post { instance.restoreHeaderState() }
        }
    }

    override fun applyAppTheme(fidataAppTheme: AppTheme) {
        // Themes both the adapter rows and the sticky header; the header must already exist.
        adapter.setTheme(fidataAppTheme)
        stickyHeaderDecoration.setFidataAppTheme(fidataAppTheme)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter is registered as a lifecycle observer here, which also forces the lazy
        // presenter to be resolved by this point.
        lifecycle.addObserver(presenter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment and created in onCreate, so it exists before any dialog restored
        // after rotation calls back.
        tempDialogDataViewModel = ViewModelProviders.of(this)[TempDialogDataViewModel::class.java]
    }

    override fun onDestroyView() {
        // Disposes the layout listener before the view is torn down.
        disposables.disposeAll()
        super.onDestroyView()
    }

    /**
     * Holds dialog data across configuration changes. tracks serves the album dialogs; track and
     * albumTracks serve the track menus; the attention fields serve the attention dialog. Each
     * listener clears what it read.
     */
    class TempDialogDataViewModel : ViewModel() {
        var tracks: List<PlaylistContentsItem>? = null
        var track: PlaylistContentsItem? = null
        var albumTracks: List<PlaylistContentsItem>? = null
        var attentionTracks: List<PlaylistContentsItem>? = null
        var attentionTrack: PlaylistContentsItem? = null
    }

    companion object FACTORY {

        /**
         * Stores the mode in the arguments under KEY_LIST_MODE; the fragment itself reads listMode
         * from the injected field.
         */
        fun newInstance(listMode: PlaylistContentsMode): LocalPlaylistItemListFragment {
            return LocalPlaylistItemListFragment().apply {
                arguments = bundleOf("KEY_LIST_MODE" to listMode)
            }
        }

    }

}
