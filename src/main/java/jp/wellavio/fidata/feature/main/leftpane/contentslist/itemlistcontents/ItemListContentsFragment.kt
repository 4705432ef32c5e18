/*
 * Shows the contents of the container named by the fragment arguments, either as a zoomable grid
 * of containers or as a mixed list of albums and songs, and passes user actions to an injected
 * presenter. The presenter calls back through the ItemListView methods to replace items, show
 * menus, attention and error dialogs, and set the theme or span count. Menu and dialog callbacks
 * get the chosen item through TempDataStoreViewModel: a listener or show-method stores it, and the
 * dialog callback reads it, clears it and forwards it. setupViews must run in onViewCreated before
 * loadContents, and onDestroyView tears down the adapters and layout watchers. Pending list
 * positions survive state saves.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout

import dagger.Lazy
import dagger.android.support.DaggerFragment

import javax.inject.Inject

import jp.wellavio.fidata.R
import jp.wellavio.fidata.autocolumngrid.AutoColumnGridLayoutManager
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator as ItemAnimator
import jp.wellavio.fidata.feature.common.FastScrollerViewProvider as ViewProvider
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainActivity
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.MainView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.PinchZoomListener as PinchZoomGestureListener
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher
import app.ui.ext.createSlideAnimation
import app.ui.ext.disposeWith
import app.view.AppBarVerticalOffsetHolder
import app.view.DisposableBag
import app.view.LayoutChangeDisposable as LayoutChangeWatcher
import app.core.SchedulerProvider

import com.futuremind.recyclerviewfastscroll.FastScroller
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableSearchView

import timber.log.Timber

import kotlin.math.abs

class ItemListContentsFragment : DaggerFragment(), ItemListView,
    BaseDialogFragment.DialogFactory, NewPlaylistAttentionDialogFragment.ListenerHost {

    /**
     * Each view accessor runs a fresh findViewById on requireView(), so it throws outside the span
     * between onCreateView and onDestroyView, and no view reference is kept across a view
     * recreation.
     */
    private val appBar get() = requireView().findViewById<AppBarLayout>(R.id.appBar)
    private val searchView get() = requireView().findViewById<ThemeColorSwitchableSearchView>(R.id.searchView)
    private val containerItemRecyclerView get() = requireView().findViewById<ItemNameIndexFastScrollRecyclerView>(R.id.containerItemRecyclerView)
    private val mixedItemRecyclerView get() = requireView().findViewById<RecyclerView>(R.id.mixedItemRecyclerView)
    private val fastScroller get() = requireView().findViewById<FastScroller>(R.id.fastScroller)
    private val headerWrap get() = requireView().findViewById<FrameLayout>(R.id.headerWrap)

    // Keeps the items a menu or attention dialog was opened for.
    class TempDataStoreViewModel : ViewModel() {
        // albumValue, songValue and containerValue hold the item whose menu dialog is open. The
        // item listeners set them, and the menu dialog callbacks read each one once and then clear
        // it. As ViewModel fields, they outlast a configuration change while the dialog stays up.
        var albumValue: ItemListView.AlbumItem? = null

        var songValue: ItemListView.SongItem? = null

        var containerValue: ItemListView.ContainerItem? = null

        // The Cached fields hold the item that a new-playlist attention dialog was opened for.
        // newPlaylistOkClickListener picks one of them by the dialog's item type.
        var albumCached: ItemListView.AlbumItem? = null

        var songCached: ItemListView.SongItem? = null

        var containerCached: ItemListView.ContainerItem? = null

        // Set by showRegistrationAttention for AddAllItemsDialog. Both dialog buttons clear it,
        // and only onRegisterAll passes it on.
        var collectiveRegistrationInfo: ItemRegistrationContract.CollectiveRegistrationInfo? = null
    }

    @Inject
    lateinit var lazyPresenter: Lazy<ItemListContentsView2>

    @Inject
    lateinit var mainView: MainScreenView

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    @Inject
    lateinit var lazyMainPresenter: Lazy<MainView>

    @Inject
    lateinit var autoColumnGridConfig: AutoColumnGridLayoutManager.GridConfig

    /**
     * The first call resolves the Dagger Lazy. Later calls return the value this Kotlin lazy has
     * cached.
     */
    private val presenterLazy = lazy { lazyPresenter.get() }
    private val mainPresenterLazy = lazy { lazyMainPresenter.get() }
    /**
     * context!! makes the first use throw when the fragment is not attached. "input_method" is the
     * platform's input-method service name, so the cast holds.
     */
    private val inputMethodManagerLazy = lazy {
        (context!!.getSystemService("input_method") as InputMethodManager)
    }

    /**
     * Created in setupViews. scrollPaneCallback, the pinch handler and setSpanCount all read it,
     * so none of them may run before setupViews.
     */
    private lateinit var containerListGridLayoutManager: AutoColumnGridLayoutManager
    private lateinit var containerListGridAdapter: ContainerListGridAdapter
    private lateinit var mixedItemListAdapter: MixedItemListAdapter
    private lateinit var tempDataStoreViewModel: TempDataStoreViewModel
    /**
     * Both are null until setupViews creates them, and later callers reach them through ?. calls.
     */
    private var albumHeaderAdapter: AlbumHeaderDecoration? = null
    private var itemNameIndexHelper: ItemNameIndexDecoration? = null

    /**
     * Pending (index, offset) for the mixed list, read from saved state. The replaceOpenHomeItems
     * submit callback applies it once and then clears it. While it is pending, savePositions
     * writes it back unchanged, so a save before the list loads keeps the old position.
     */
    private var itemListPosition: Pair<Int, Int>? = null

    /**
     * Pending (index, offset) for the container grid. It follows the same rules, but replaceItems
     * applies it.
     */
    private var containerListPosition: Pair<Int, Int>? = null

    private lateinit var appBarOffsetHolder: AppBarVerticalOffsetHolder

    /**
     * Holds the layout watchers and the app bar offset holder, so onDestroyView can dispose them
     * together.
     */
    private val disposables = DisposableBag()

    /**
     * Built once per fragment instance and reused by onCreateAnimation for each open or close
     * transition.
     */
    private val fadeInAnimation = createSlideAnimation(1.0f, 0.0f)
    private val fadeOutAnimation = createSlideAnimation(0.0f, 1.0f)

    /**
     * This and the dialog listeners below are handed out by createDialog according to dialog
     * class. Because they are fields of this fragment, a recreated dialog gets the listeners of
     * the current fragment.
     */
    private val confirmAddAllListener = object : ConfirmAddAllDialog.ConfirmAddAllListener {
        override fun onCancelled() {
            // DO NOTHING.
        }

        override fun onConfirmed() {
            getPresenter().onUsbTransferAttentionConfirmed()
        }
    }

    private val storageSelectListener = object : StorageSelectDialogFragment.StorageSelectListener {
        override fun onStorageSelected(storage: FidataFileApiStorage) {
            getPresenter().onStorageSelected(storage)
        }

        override fun onSelectionCancelled() {
            // DO NOTHING.
        }
    }

    private val overwriteConfirmListener =
        object : OverwriteConfirmDialog.OverwriteConfirmListener {
            override fun onOverwrite() {
                getPresenter().onOverwrite()
            }

            override fun onAbort() {
                getPresenter().onAbort()
            }

            override fun onOverwriteAll() {
                getPresenter().onOverwriteAll()
            }
        }

    private val addAllItemsListener = object : AddAllItemsDialog.AddAllItemsListener {
        override fun onCancelAddAll() {
            tempDataStoreViewModel.collectiveRegistrationInfo = null
        }

        override fun onRegisterAll() {
            // The field must have been set by showRegistrationAttention. It is cleared before the
            // presenter call, so the next collective registration starts empty.
            val registrationInfo = tempDataStoreViewModel.collectiveRegistrationInfo!!
            tempDataStoreViewModel.collectiveRegistrationInfo = null
            getPresenter().onAddAll(registrationInfo)
        }
    }

    /**
     * Returns true only when it handled the pane change itself. That needs the grid visible, a
     * user move, a ratio strictly between 0 and 100, this fragment on top, no drag in progress,
     * and a grid content width that differs from the pane width. Example: ratio 50, width 600,
     * contentWidth 640 gives setPosition(640, true) and true.
     */
    private val scrollPaneCallback: (Int, Int, Boolean, Boolean) -> Boolean =
        { ratio, width, fromUser, isDragging ->
            var treated = false
            if (containerItemRecyclerView.visibility == View.VISIBLE
                && fromUser && ratio != 0 && ratio != 100
            ) {
                if (isTopFragment(this) && !isDragging) {
                    val contentWidth = containerListGridLayoutManager.getContentWidth()
                    if (contentWidth != width) {
                        mainView.setPosition(contentWidth, true)
                        treated = true
                    }
                }
            }
            treated
        }

    /**
     * Album callbacks from the header decoration. Click, selectability check and action menu each
     * record the album in albumValue first, because showAlbumMenu and albumMenuListener read it
     * from there.
     */
    private val albumItemListener = object : AlbumHeaderDecoration.AlbumItemListener {
        override fun onItemClick(albumItem: ItemListView.AlbumItem) {
            tempDataStoreViewModel.albumValue = albumItem
            getPresenter().onAlbumClick(albumItem)
        }

        override fun isSelectable(albumItem: ItemListView.AlbumItem): Boolean {
            tempDataStoreViewModel.albumValue = albumItem
            return getPresenter().isAlbumSelectable(albumItem)
        }

        override fun onActionMenuClick(albumItem: ItemListView.AlbumItem) {
            tempDataStoreViewModel.albumValue = albumItem
            getPresenter().onAlbumActionMenu(albumItem)
        }

        override fun createDragBundle(albumItem: ItemListView.AlbumItem): Bundle {
            // Drag and info requests go straight to the presenter and leave albumValue unchanged.
            return getPresenter().createAlbumDragBundle(albumItem)
        }

        override fun onInfoClick(albumItem: ItemListView.AlbumItem) {
            getPresenter().onAlbumInfo(albumItem)
        }

        override fun onItemsBound() {
            getPresenter().onItemsBound()
        }
    }

    /**
     * The same album paths as albumItemListener, but for album rows inside the mixed list. A long
     * click maps to isAlbumSelectable and its result is returned.
     */
    private val albumActionListener = object : MixedItemListAdapter.AlbumActionListener {
        override fun onItemClick(albumItem: ItemListView.AlbumItem) {
            tempDataStoreViewModel.albumValue = albumItem
            getPresenter().onAlbumClick(albumItem)
        }

        override fun onItemLongClick(albumItem: ItemListView.AlbumItem): Boolean {
            tempDataStoreViewModel.albumValue = albumItem
            return getPresenter().isAlbumSelectable(albumItem)
        }

        override fun onActionMenuClick(albumItem: ItemListView.AlbumItem) {
            tempDataStoreViewModel.albumValue = albumItem
            getPresenter().onAlbumActionMenu(albumItem)
        }

        override fun createDragData(albumItem: ItemListView.AlbumItem): Bundle {
            return getPresenter().createAlbumDragBundle(albumItem)
        }

        override fun onInfoClick(albumItem: ItemListView.AlbumItem) {
            getPresenter().onAlbumInfo(albumItem)
        }
    }

    /**
     * A plain click or drag does not record the song. Only the action menu and long click set
     * songValue, which showAddToPlaylistResult and menuDialogListener later read.
     */
    private val songActionListener = object : MixedItemListAdapter.SongActionListener {
        override fun onItemClick(songItem: ItemListView.SongItem) {
            getPresenter().onSongClick(songItem)
        }

        override fun createDragData(songItem: ItemListView.SongItem): Bundle {
            return getPresenter().createSongDragBundle(songItem)
        }

        override fun onActionMenuClick(songItem: ItemListView.SongItem) {
            tempDataStoreViewModel.songValue = songItem
            getPresenter().onSongActionMenu(songItem)
        }

        override fun onItemLongClick(songItem: ItemListView.SongItem): Boolean {
            tempDataStoreViewModel.songValue = songItem
            return getPresenter().isSongSelectable(songItem)
        }
    }

    private val containerItemListener = object : ContainerListGridAdapter.OnContainerItemActionListener {
        override fun onItemClick(containerItem: ItemListView.ContainerItem) {
            // A selected container is cast to RankingItem and opened as a ranking, and the cast
            // throws for any other type. An unselected one goes to onContainerClick, and
            // containerValue is left unchanged.
            if (containerItem.isSelected()) {
                getPresenter().openRanking(containerItem as ItemListView.RankingItem)
            } else {
                getPresenter().onContainerClick(containerItem)
            }
        }

        override fun onItemLongClick(containerItem: ItemListView.ContainerItem): Boolean {
            // A long click and a remove click both record the container, so showContainerMenu and
            // the container menu callbacks can read it.
            tempDataStoreViewModel.containerValue = containerItem
            return getPresenter().onContainerLongClick(containerItem)
        }

        override fun onItemRemoveClick(containerItem: ItemListView.ContainerItem) {
            tempDataStoreViewModel.containerValue = containerItem
            getPresenter().onContainerRemoveClick(containerItem)
        }
    }

    /**
     * Each menu choice takes albumValue, set by an album listener before the menu opened, clears
     * it, and then calls the presenter with it. Dismissing only clears it.
     */
    private val albumMenuListener = object : AlbumMenuDialogFragment.AlbumMenuListener {
        override fun onDismiss() {
            tempDataStoreViewModel.albumValue = null
        }

        override fun onTransferUsbSelected() {
            val album = tempDataStoreViewModel.albumValue!!
            tempDataStoreViewModel.albumValue = null
            getPresenter().onTransferAlbumUsb(album)
        }

        override fun onDeleteDownloadSelected() {
            val album = tempDataStoreViewModel.albumValue!!
            tempDataStoreViewModel.albumValue = null
            getPresenter().onDeleteAlbumDownload(album)
        }

        override fun onDownloadSelected() {
            val album = tempDataStoreViewModel.albumValue!!
            tempDataStoreViewModel.albumValue = null
            getPresenter().onDownloadAlbum(album)
        }

        override fun onModeSelected(playlistAddingMode: ItemListView.PlaybackTiming) {
            val album = tempDataStoreViewModel.albumValue!!
            tempDataStoreViewModel.albumValue = null
            getPresenter().onAlbumPlaylistMode(album, playlistAddingMode)
        }
    }

    /**
     * The same read, clear and forward pattern for songValue. The song menu is opened from
     * showAddToPlaylistResult.
     */
    private val menuDialogListener = object : ItemListContentsMenuDialog.MenuDialogListener {
        override fun onSongDetailRequested() {
            val song = tempDataStoreViewModel.songValue!!
            tempDataStoreViewModel.songValue = null
            getPresenter().onSongDetail(song)
        }

        override fun onDismissRequested() {
            tempDataStoreViewModel.songValue = null
        }

        override fun onTransferUsbRequested() {
            val song = tempDataStoreViewModel.songValue!!
            tempDataStoreViewModel.songValue = null
            getPresenter().onTransferSongUsb(song)
        }

        override fun onDeleteRequested() {
            val song = tempDataStoreViewModel.songValue!!
            tempDataStoreViewModel.songValue = null
            getPresenter().onDeleteSong(song)
        }

        override fun onDownloadRequested() {
            val song = tempDataStoreViewModel.songValue!!
            tempDataStoreViewModel.songValue = null
            getPresenter().onDownloadSong(song)
        }

        override fun onModeSelected(playlistAddingMode: ItemListView.PlaybackTiming) {
            val song = tempDataStoreViewModel.songValue!!
            tempDataStoreViewModel.songValue = null
            getPresenter().onSongPlaylistMode(song, playlistAddingMode)
        }

        override fun onFileOpRequested() {
            val song = tempDataStoreViewModel.songValue!!
            tempDataStoreViewModel.songValue = null
            getPresenter().onSongFileOp(song)
        }
    }

    /**
     * The same pattern for containerValue. onDismissed also tells the presenter that the container
     * menu closed.
     */
    private val contentsListMenuListener = object : ContentsListMenuDialogFragment.ContentsListMenuListener {
        override fun onShowArtistAlbum() {
            val container = tempDataStoreViewModel.containerValue!!
            tempDataStoreViewModel.containerValue = null
            getPresenter().onShowArtistAlbum(container)
        }

        override fun onDismissed() {
            tempDataStoreViewModel.containerValue = null
            getPresenter().onContainerMenuDismissed()
        }

        override fun onTransferToUsb() {
            val container = tempDataStoreViewModel.containerValue!!
            tempDataStoreViewModel.containerValue = null
            getPresenter().onTransferContainerUsb(container)
        }

        override fun onTransferLocal() {
            val container = tempDataStoreViewModel.containerValue!!
            tempDataStoreViewModel.containerValue = null
            getPresenter().onTransferContainerLocal(container)
        }

        override fun onTransferTarget() {
            val container = tempDataStoreViewModel.containerValue!!
            tempDataStoreViewModel.containerValue = null
            getPresenter().onContainerTransferTarget(container)
        }

        override fun onPlayAll() {
            val container = tempDataStoreViewModel.containerValue!!
            tempDataStoreViewModel.containerValue = null
            getPresenter().onPlayAllContainer(container)
        }

        override fun onAddToPlaylist() {
            val container = tempDataStoreViewModel.containerValue!!
            tempDataStoreViewModel.containerValue = null
            getPresenter().onAddContainerToPlaylist(container)
        }

        override fun onCdAction() {
            val container = tempDataStoreViewModel.containerValue!!
            tempDataStoreViewModel.containerValue = null
            getPresenter().onCdAction(container)
        }
    }

    /**
     * The three new-playlist dialogs share one tag, so at most one is up at a time. Example:
     * showSongPlaylistAdd stores songCached, and OK with SONG reads it, clears it and adds the
     * song. Only the container branch passes isCd on.
     */
    private val newPlaylistOkClickListener = object : NewPlaylistAttentionDialogFragment.OkClickListener {
        override fun onOkClick(
            itemType: NewPlaylistAttentionDialogFragment.ItemType,
            isNewPlaylist: Boolean,
            isCd: Boolean
        ) {
            when (itemType
            ) {
                NewPlaylistAttentionDialogFragment.ItemType.ALBUM -> {
                    val album = tempDataStoreViewModel.albumCached!!
                    tempDataStoreViewModel.albumCached = null
                    getPresenter().onAlbumPlaylistAdd(album, isNewPlaylist)
                }
                NewPlaylistAttentionDialogFragment.ItemType.SONG -> {
                    val song = tempDataStoreViewModel.songCached!!
                    tempDataStoreViewModel.songCached = null
                    getPresenter().onSongPlaylistAdd(song, isNewPlaylist)
                }
                NewPlaylistAttentionDialogFragment.ItemType.CONTAINER -> {
                    val container = tempDataStoreViewModel.containerCached!!
                    tempDataStoreViewModel.containerCached = null
                    getPresenter().onContainerPlaylistAdd(
                        container,
                        isNewPlaylist,
                        isCd
                    )
                }
            }
        }
    }

    /**
     * Registered in a field initializer, so registration happens before the fragment is created,
     * as the activity result API requires. On RESULT_OK the presenter retries the blocked
     * operation, and any other result does nothing.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                getPresenter().retryAfterRecoverableSecurityException()
            }
        }

    private fun getPresenter() = presenterLazy.value

    private fun getMainPresenter() = mainPresenterLazy.value

    private fun getInputMethodManager() = inputMethodManagerLazy.value

    override fun isShowing() = isVisible

    override fun showLoading() {
        // Loading state is shown through the main screen's refresh indicator, not a view of this
        // fragment.
        mainView.showRefresh()
    }

    override fun hideLoading() {
        mainView.hideRefresh()
    }

    override fun setSpanCount(spanCount: Int) {
        // setScale runs only when the grid scale differs. Example: current scale 3 and spanCount 3
        // leave the grid as it is, while spanCount 4 rescales it.
        with(containerListGridLayoutManager) {
            if (this.currentScale != spanCount) {
                this.setScale(spanCount)
            }
        }
    }

    private fun getOrientation() = resources.configuration.orientation

    /**
     * The order of steps matters. Positions are restored first, so the submit callbacks can find
     * them. The grid layout manager is created before the first-layout watcher attaches it.
     * mixedItemListAdapter exists before AlbumHeaderDecoration, which takes it.
     */
    private fun setupViews(view: View, savedInstanceState: Bundle?) {
        (view as GestureDetectCoordinatorLayout).setOnBackGestureListener {
            getPresenter().onBackGesture() }

        restorePositions(savedInstanceState)

        // The holder restores any saved offset, starts tracking the app bar and is disposed
        // together with the other watchers.
        appBarOffsetHolder = AppBarVerticalOffsetHolder(appBar).also {
            it.restoreState(savedInstanceState)
            it.attach()
            it.disposeWith(disposables)
        }

        // Both branches wait for layout so that the app bar is measured. Example: with
        // totalScrollRange 200, a saved offset of -120 is applied through the behavior, while a
        // saved -250 exceeds the range, so the bar is collapsed instead.
        if (appBarOffsetHolder.hasVerticalOffset()) {
            val offset = appBarOffsetHolder.getVerticalOffset()
            appBar.doOnLayout {
                if (appBar.totalScrollRange > abs(offset)) {
                    getAppBarBehavior(it)?.setTopAndBottomOffset(offset)
                } else {
                    appBar.setExpanded(false)
                }
            }
            Timber.d("Restore appbar offset: $offset")
        } else {
            // With no saved offset, the bar is expanded only when the search field holds text, so
            // a restored query stays in view.
            searchView.doOnLayout {
                val expand = !searchView.query.isNullOrEmpty()
                appBar.setExpanded(expand)
                Timber.d("Expand appbar: $expand")
            }
        }

        // Span count changes reported by the grid layout manager are passed to the presenter.
        containerListGridLayoutManager =
            AutoColumnGridLayoutManager(context!!, autoColumnGridConfig).apply {
                setSpanCountListener { spanCount -> getPresenter().onSpanCountChanged(spanCount) }
            }

        // The grid adapter gets the item listener and the name index decoration, and restores its
        // own state before any items are submitted.
        containerListGridAdapter = ContainerListGridAdapter(schedulerProvider).apply {
            setOnItemActionListener(containerItemListener)
            containerItemRecyclerView.adapter = this
            itemNameIndexHelper = ItemNameIndexDecoration()
            containerItemRecyclerView.addItemDecoration(itemNameIndexHelper!!)
            restoreState(savedInstanceState)
        }

        // Container rows in the mixed list go straight to onContainerClick, while album and song
        // rows use the listeners above.
        mixedItemListAdapter = MixedItemListAdapter(context!!, schedulerProvider).apply {
            setContainerClickListener { getPresenter().onContainerClick(it) }
            setAlbumActionListener(albumActionListener)
            setSongActionListener(songActionListener)
            restoreState(savedInstanceState)
        }

        setupSearchView()

        val recyclerView = mixedItemRecyclerView
        recyclerView.itemAnimator = ItemAnimator()
        recyclerView.adapter = mixedItemListAdapter
        // The album header decoration takes the mixed adapter and headerWrap, and reports header
        // actions to albumItemListener.
        albumHeaderAdapter = AlbumHeaderDecoration(
            context!!, mixedItemListAdapter, headerWrap
        ).also {
            it.setListener(albumItemListener)
        }
        recyclerView.addItemDecoration(albumHeaderAdapter!!)
        recyclerView.layoutManager = LinearLayoutManager(context).also {
            it.orientation = RecyclerView.VERTICAL
        }
        // On landscape tablets, the album action menu follows the pane width: it shows only while
        // the list's right edge equals the panes' width, and the drag handle shows otherwise. The
        // change is posted so it applies after the current layout pass.
        if (resources.getBoolean(R.bool.isTablet)
            && getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // Example: with panesWidth 1200, right moves from 800 to 1200 while the adapter flag
            // is false, so a post sets the flag to true. If right is unchanged, or the flag
            // already matches, nothing is posted.
            LayoutChangeWatcher(mixedItemRecyclerView) { _, _, _, right, _, _, _, oldRight, _ ->
                val actionMenuVisible = (mainView.panesWidth == right)
                val adapter = (mixedItemRecyclerView.adapter as MixedItemListAdapter)
                if (oldRight != right &&
                    adapter.actionMenuVisible != actionMenuVisible
                ) {
                    mixedItemRecyclerView
                        .post {
                            setActionMenuVisibleFromLayout(adapter, actionMenuVisible)
                        }
                }
            }.also {
                it.attach()
                it.disposeWith(disposables)
            }
        } else {
            // On other devices the action menu always shows, once after the first layout.
            val adapter = (mixedItemRecyclerView.adapter as MixedItemListAdapter)
            mixedItemRecyclerView
                .post {
                    setActionMenuVisibleAfterLayout(adapter)
                }
        }

        // The fast scroller is bound to the mixed list only, with its own view provider.
        fastScroller.setRecyclerView(mixedItemRecyclerView)
        fastScroller.setViewProvider(ViewProvider())

        // Runs once on the first layout of the root view.
        LayoutChangeWatcher(view) { watcher, _, _, _, _, _, _, _, _ ->
            watcher.detach()
            mainView.addSplitBarListener(scrollPaneCallback)
            // The grid is attached with the pane width measured at this point, after the first
            // layout. The presenter is registered as a lifecycle observer at the same point rather
            // than during setup.
            containerListGridLayoutManager.attachRecyclerView(containerItemRecyclerView, mainView.panesWidth)
            lifecycle.addObserver(getPresenter())
        }.also {
            it.attach()
            it.disposeWith(disposables)
        }

        // Pinch signal -1 lowers the scale by one, down to 1, and signal 1 raises it by one, up to
        // maxScale. Other signals are ignored. Example: with scale 3 and maxScale 5, -1 gives 2
        // and 1 gives 4; scale 5 with signal 1 stays 5.
        val pinchZoomDetector = ScaleGestureDetector(context, PinchZoomGestureListener { signal ->
            val currentSpan = containerListGridLayoutManager.currentScale
            if (signal == -1) {
                if (currentSpan > 1) {
                    containerListGridLayoutManager.setScale(currentSpan - 1)
                }
            } else if (signal == 1) {
                if (currentSpan < containerListGridLayoutManager.maxScale) {
                    containerListGridLayoutManager.setScale(currentSpan + 1)
                }
            }
        })
        // Returns true only for multi-touch events that the detector consumed. Single-finger
        // events fall through to the RecyclerView's own scrolling.
        containerItemRecyclerView.setOnTouchListener { _, event ->
            event.pointerCount >= 2 && pinchZoomDetector.onTouchEvent(event)
        }
    }

    /**
     * Keeps the adapter rows and the album header decoration on the same menu visibility.
     */
    private fun setActionMenuVisibleFromLayout(adapter: MixedItemListAdapter, actionMenuVisible: Boolean) {
        adapter.actionMenuVisible = actionMenuVisible
        albumHeaderAdapter?.setActionMenuVisible(actionMenuVisible)
    }

    private fun setActionMenuVisibleAfterLayout(adapter: MixedItemListAdapter) {
        adapter.actionMenuVisible = true
        albumHeaderAdapter?.setActionMenuVisible(true)
    }

    /**
     * Returns null when the behavior is not an AppBarLayout.Behavior. The LayoutParams cast needs
     * a CoordinatorLayout parent.
     */
    private fun getAppBarBehavior(view: View): AppBarLayout.Behavior? {
        return (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as? AppBarLayout.Behavior
    }

    private fun setupSearchView() {
        // search_close_btn and search_src_text are the ids of the appcompat SearchView's own close
        // button and text field.
        val clearSearchTextButton =
            searchView.findViewById<ImageView>(R.id.search_close_btn)
        val searchEditText = searchView.findViewById<EditText>(R.id.search_src_text)
        // Clearing empties the text, resets the search of both adapters, hides the keyboard and
        // collapses the search view, whichever list is showing.
        clearSearchTextButton.setOnClickListener {
            searchEditText.setText("")
            mixedItemListAdapter.clearSearch()
            containerListGridAdapter.resetFilter()
            hideKeyboard()
            searchView.isIconified = true
        }
        // Tapping the collapsed search view opens it for typing.
        searchView.setOnClickListener {
            searchView.isIconified = false
        }
    }

    // Delegates to the given listener and drops the search focus on submit.
    private fun wrapQueryListener(listener: SearchView.OnQueryTextListener): SearchView.OnQueryTextListener {
        return object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                return listener.onQueryTextChange(newText)
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                searchView.clearFocus()
                return listener.onQueryTextSubmit(query)
            }
        }
    }

    override fun onTitledItemTapped(albumItem: ItemListView.AlbumItem) {
        // The album's title and artist name are passed to the main presenter's lookup.
        getMainPresenter().onSearchAndShowCDJournal(albumItem.title, albumItem.artistName)
    }

    override fun onRecoverableSecurityException(e: RecoverableSecurityException) {
        // The system's permission intent from the exception is launched through
        // activityResultLauncher, whose callback does the retry.
        val intentSender = e.userAction.actionIntent.intentSender
        activityResultLauncher.launch(IntentSenderRequest.Builder(intentSender).build())
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
        when (transit) {
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> if (enter) fadeInAnimation else fadeOutAnimation
            FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> if (enter) fadeInAnimation else fadeOutAnimation
            else -> null
        }

    private fun restorePositions(savedInstanceState: Bundle?) {
        // A null bundle leaves both pending positions as they were. A pair is built only when both
        // its index and offset keys exist; for example, an index of 5 with no offset key gives
        // null.
        savedInstanceState ?: return

        fun Bundle.getOptionalInt(key: String): Int? {
            return if (containsKey(key)) getInt(key) else null
        }

        fun Int?.zipWith(b: Int?): Pair<Int, Int>? {
            return if (this != null && b != null) {
                this to b
            } else null
        }

        savedInstanceState.run {
            itemListPosition =
                getOptionalInt("KEY_ITEM_LIST_POSITION_INDEX")
                    .zipWith(getOptionalInt("KEY_ITEM_LIST_POSITION_OFFSET"))
            containerListPosition =
                getOptionalInt("KEY_CONTAINER_LIST_POSITION_INDEX")
                    .zipWith(getOptionalInt("KEY_CONTAINER_LIST_POSITION_OFFSET"))
        }
    }

    private fun savePositions(out: Bundle) {
        // Casts the layout manager to LinearLayoutManager. The offset is the first child's top
        // minus the mixed list's top padding, and 0 when there are no children. Example: first
        // visible 12, top 30, paddingTop 8 gives (12, 22).
        fun getPositionAndOffset(layoutManager: RecyclerView.LayoutManager): Pair<Int, Int> {
            val linearLayoutManager = layoutManager as LinearLayoutManager
            val index = linearLayoutManager.findFirstVisibleItemPosition()
            val offset = linearLayoutManager.getChildAt(0)?.let {
                it.top - mixedItemRecyclerView.paddingTop
            } ?: 0
            return index to offset
        }

        val itemPosition = itemListPosition
        // A pending position that was never applied is written back as is. Otherwise the live
        // position of the mixed list is saved, or nothing if it has no layout manager.
        if (itemPosition == null) {
            mixedItemRecyclerView.layoutManager?.let { getPositionAndOffset(it) }
                ?.also {
                    out.putInt("KEY_ITEM_LIST_POSITION_INDEX", it.first)
                    out.putInt("KEY_ITEM_LIST_POSITION_OFFSET", it.second)
                }
        } else {
            itemPosition.run {
                out.putInt("KEY_ITEM_LIST_POSITION_INDEX", first)
                out.putInt("KEY_ITEM_LIST_POSITION_OFFSET", second)
            }
        }
        // With neither a pending position nor a layout manager, the method returns here and writes
        // no container keys.
        val containerPosition = containerListPosition
            ?: containerItemRecyclerView.layoutManager
                ?.let { getPositionAndOffset(it) }
            ?: return
        out.putInt("KEY_CONTAINER_LIST_POSITION_INDEX", containerPosition.first)
        out.putInt("KEY_CONTAINER_LIST_POSITION_OFFSET", containerPosition.second)
    }

    private fun hideKeyboard() {
        // 現在 FOCUS を持っている view から IME を隠す
        val focusedView = (context as MainActivity).currentFocus
        focusedView?.also {
            getInputMethodManager().hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    companion object {
        /**
         * The arguments are read back in onViewCreated, where both strings must be present.
         */
        fun newInstance(
            serverDeviceUdn: String,
            containerObjectId: String,
            isMusicRootContainer: Boolean,
            isCdContainer: Boolean

        ) = ItemListContentsFragment().apply {
            arguments = Bundle().apply {
                putString("ARGS_SERVER_DEVICE_UDN", serverDeviceUdn)
                putString("ARGS_CONTAINER_OBJECT_ID", containerObjectId)
                putBoolean("ARGS_IS_MUSIC_ROOT_CONTAINER", isMusicRootContainer)
                putBoolean("ARGS_IS_CD_CONTAINER", isCdContainer)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews(view, savedInstanceState)

        // Views are set up before loading, so the replace methods find the adapters and listeners
        // ready when results come back.
        getPresenter().loadContents(
            requireArguments().getString("ARGS_SERVER_DEVICE_UDN")!!,
            requireArguments().getString("ARGS_CONTAINER_OBJECT_ID")!!,
            requireArguments().getBoolean("ARGS_IS_MUSIC_ROOT_CONTAINER"),
            requireArguments().getBoolean("ARGS_IS_CD_CONTAINER")
        )
    }

    override fun showAddToPlaylistResult(
        transferUsbMenuState: TransferUsbMenuContract.TransferUsbMenuState,
        canShowMenu: Boolean,
        isLocal: TransferUsbMenuContract.TransferUsbMenuState
    ) {
        // NOTE: To avoid multiple showing.
        if (childFragmentManager.findFragmentByTag(
                "FRAGMENT_TAG_SONG_MENU_DIALOG") != null) {
            return
        }

        // Requires songValue, set by the song menu or long-click path. The storage entry shows
        // only when isLocal.canShow is true and the song's objectId starts with the fixed prefix;
        // isLocal.canUse is passed through unchanged.
        val item = tempDataStoreViewModel.songValue!!
        val storageMenuShow = isLocal.canShow &&
                item.ohItem.objectId.startsWith("0\$1\$9\$")

        ItemListContentsMenuDialog.newInstance(
            item.name,
            transferUsbMenuState,
            true,
            canShowMenu,
            TransferUsbMenuContract.TransferUsbMenuState(
                storageMenuShow,
                isLocal.canUse
            )
        ).show(this, "FRAGMENT_TAG_SONG_MENU_DIALOG")
    }

    override fun onButtonsRefresh() {
        // Copies the mixed adapter's current theme and menu visibility onto the header decoration.
        albumHeaderAdapter?.applyTheme(mixedItemListAdapter.theme)
        albumHeaderAdapter?.setActionMenuVisible(mixedItemListAdapter.actionMenuVisible)
    }

    override fun onAlbumPlaylistNecessity(albumItem: ItemListView.AlbumItem) {
        // NOTE: To avoid multiple showing.
        if (childFragmentManager.findFragmentByTag(
                "FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG") != null) {
            return
        }

        // The tag check above returns before this point, so an open dialog keeps its stored album.
        // newPlaylistOkClickListener reads albumCached when OK is pressed.
        tempDataStoreViewModel.albumCached = albumItem

        NewPlaylistAttentionDialogFragment.newInstance(
            NewPlaylistAttentionDialogFragment.ItemType.ALBUM
        ).showIn(
            this@ItemListContentsFragment,
            "FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG"
        )
    }

    /**
     * Dialogs look up their listener by class here; an unlisted class throws
     * IllegalStateException. The new-playlist dialog uses listener instead.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>)
            : BaseDialogFragment.DialogProvider {
        // For example, a recreated AlbumMenuDialogFragment gets albumMenuListener, which reads
        // albumValue from the ViewModel.
        return when (clazz) {
            AlbumMenuDialogFragment::class.java -> albumMenuListener
            ItemListContentsMenuDialog::class.java -> menuDialogListener
            ContentsListMenuDialogFragment::class.java -> contentsListMenuListener
            ConfirmAddAllDialog::class.java -> confirmAddAllListener
            StorageSelectDialogFragment::class.java -> storageSelectListener
            OverwriteConfirmDialog::class.java -> overwriteConfirmListener
            AddAllItemsDialog::class.java -> addAllItemsListener
            else -> throw IllegalStateException("unsupported clazz. clazz=$clazz")
        }
    }

    override fun showRegistrationAttention(
        registrationInfo: ItemRegistrationContract.CollectiveRegistrationInfo
    ) {
        // NOTE: To avoid multiple showing.
        if (childFragmentManager.findFragmentByTag(
                "FRAGMENT_TAG_COLLECTIVE_REGISTRATION_ATTENTION") != null) {
            return
        }

        // addAllItemsListener reads the stored info, and the dialog itself receives only the item
        // count.
        tempDataStoreViewModel.collectiveRegistrationInfo = registrationInfo
        AddAllItemsDialog.FACTORY.newInstance(registrationInfo.items.size).show(
            this@ItemListContentsFragment,
            "FRAGMENT_TAG_COLLECTIVE_REGISTRATION_ATTENTION")
    }

    override fun showContainerMenu(
        transferUsbMenuState: TransferUsbMenuContract.TransferUsbMenuState,
        canShowMenu: Boolean,
        isLocal: TransferUsbMenuContract.TransferUsbMenuState
    ) {
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_CONTAINER_MENU_DIALOG")
            != null
        ) {
            return
        }

        // containerValue is read here but not cleared, because the container menu callbacks clear
        // it.
        val container = tempDataStoreViewModel.containerValue!!

        // Only a ContainerItemData opens a menu. For other types nothing is shown,
        // and containerValue stays set.
        if (container is ItemListViewModel3.ListItemData.ContainerItemData) {
            // isArtist needs both artist and album to be non-empty. isOpenHomeRoot compares
            // pvPersistentID with a fixed string. The storage rule matches the song menu's prefix
            // check.
            val isArtist = container.item.artist.isNotEmpty() &&
                    container.item.album.isNotEmpty()
            val isOpenHomeRoot =
                container.item.pvPersistentID == "music/cd"
            val storageMenuShow = isLocal.canShow &&
                    container.item.objectId.startsWith("0\$1\$9\$")
            ContentsListMenuDialogFragment.newInstance(
                container.name,
                isArtist, transferUsbMenuState,
                isOpenHomeRoot,
                canShowMenu,
                TransferUsbMenuContract.TransferUsbMenuState(
                    storageMenuShow,
                    isLocal.canUse
                )
            ).show(this,
                "FRAGMENT_TAG_CONTAINER_MENU_DIALOG")
        }
    }

    override fun replaceItems(containers: List<ItemListView.ContainerItem>) {
        // Shows the grid and hides the mixed list. The submit callback applies a pending grid
        // position once and then clears it.
        containerItemRecyclerView.visibility = View.VISIBLE
        mixedItemRecyclerView.visibility = View.GONE
        containerListGridAdapter.submitItems(containers) {
            containerListPosition?.run {
                (containerItemRecyclerView.layoutManager
                        as LinearLayoutManager)
                    .scrollToPositionWithOffset(first, second)
                containerListPosition = null
            }
        }
        // The search box is rebound to the grid's filter on each replace, replacing any mixed-list
        // listener.
        searchView.setOnQueryTextListener(wrapQueryListener(
            containerListGridAdapter.createSearchListener()))
        val mapIndex = itemNameIndexHelper?.getIndexMap(
            context!!, containers.map { x -> x.name })
        // The index map is built from the item names. The !! requires that setupViews created
        // itemNameIndexHelper.
        containerItemRecyclerView.setMapIndex(mapIndex!!)
    }

    override fun showOverwriteConfirm(filename: String) {
        // NOTE: To avoid multiple showing.
        if (childFragmentManager.findFragmentByTag(
                "FRAGMENT_TAG_USB_TRANSFER_CONFIRM_OVER_WRITE") != null) {
            return
        }

        // Only the file name reaches the dialog, and the dialog's buttons go to
        // overwriteConfirmListener.
        OverwriteConfirmDialog.FACTORY.newInstance(filename).show(
            this@ItemListContentsFragment,
            "FRAGMENT_TAG_USB_TRANSFER_CONFIRM_OVER_WRITE"
        )
    }

    override fun onRendererProtocolInfo(renderersProtocolInfo: String) {
        // The value is always stored on the adapter, but rows are rebound only while the mixed
        // list is visible.
        mixedItemListAdapter.rendererProtocolInfo = renderersProtocolInfo
        if (mixedItemRecyclerView.visibility == View.VISIBLE) {
            mixedItemListAdapter.notifyDataSetChanged()
        }
    }

    override fun showNewPlaylistAttention(
        containerItem: ItemListView.ContainerItem,
        canShowMenu: Boolean
    ) {
        // NOTE: To avoid multiple showing.
        if (childFragmentManager.findFragmentByTag(
                "FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG") != null) {
            return
        }

        // Unlike the album and song versions, this one passes canShowMenu to the dialog. It stores
        // containerCached for the CONTAINER branch of the OK listener.
        tempDataStoreViewModel.containerCached = containerItem
        NewPlaylistAttentionDialogFragment.newInstance(
            NewPlaylistAttentionDialogFragment.ItemType.CONTAINER, canShowMenu).showIn(
            this@ItemListContentsFragment,
            "FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this fragment and created in onCreate, before any view or
        // dialog callback can run.
        tempDataStoreViewModel = ViewModelProviders.of(this)
            .get(TempDataStoreViewModel::class.java)
    }

    override fun showSongPlaylistAttention(errorType: ItemOperationContract.OperationException.ErrorType) {
        // Each error kind maps to a message and a tag, and a kind already shown is skipped.
        // DeleteFailed and DownloadFailed share the unknown tag, so while one is up the other is
        // not shown.
        val resStr = when (errorType) {
            is ItemOperationContract.OperationException.ErrorType.LimitExceeded -> {
                Pair(
                    getString(R.string.usb_transfer_abort_add_allitems, errorType.limit),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_EXCEED_LIMIT"
                )
            }
            is ItemOperationContract.OperationException.ErrorType.Timeout -> {
                Pair(
                    getString(R.string.usb_transfer_timeout_add_allitems),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_TIMEOUT"
                )
            }
            is ItemOperationContract.OperationException.ErrorType.NotFound -> {
                Pair(
                    getString(R.string.usb_transfer_notfound_add_allitems),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_NOT_FOUND"
                )
            }
            is ItemOperationContract.OperationException.ErrorType.DeleteFailed -> {
                Pair(
                    getString(R.string.file_operation_error_delete),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_UNKNOWN")
            }
            is ItemOperationContract.OperationException.ErrorType.DownloadFailed -> {
                Pair(
                    getString(R.string.download_error),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_UNKNOWN")
            }
        }
        // The tag check runs after the message is built, because the tag depends on the error
        // kind.
        if (childFragmentManager.findFragmentByTag(
                resStr.second) != null) {
            return
        }
        MessageDialogFragment.newInstance(resStr.first)
            .show(this@ItemListContentsFragment, resStr.second)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_item_list_contents, container, false)

    override fun replaceOpenHomeItems(items: List<ItemListView.SelectionState>) {
        // The mirror of replaceItems for the mixed list: it shows the list, applies a pending
        // position once after submit and rebinds search. No index map is built.
        containerItemRecyclerView.visibility = View.GONE
        mixedItemRecyclerView.visibility = View.VISIBLE
        mixedItemListAdapter.submitItems(items) {
            // NOTE: Positioning delay. Restore at callback after list's loaded.
            itemListPosition?.run {
                (mixedItemRecyclerView.layoutManager
                        as LinearLayoutManager)
                    .scrollToPositionWithOffset(first, second)
                itemListPosition = null
            }
        }
        searchView.setOnQueryTextListener(wrapQueryListener(
            mixedItemListAdapter.createSearchQueryListener()))
    }

    override val listener: NewPlaylistAttentionDialogFragment.OkClickListener
        get() = newPlaylistOkClickListener

    override fun showStorageSelection(storages: List<FidataFileApiStorage>) {
        // NOTE: To avoid multiple showing.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_USB_TRANSFER_STORAGE_SELECT") != null) {
            return
        }

        StorageSelectDialogFragment.newInstance(storages).show(
            this@ItemListContentsFragment, "FRAGMENT_TAG_USB_TRANSFER_STORAGE_SELECT"
        )
    }

    override fun showErrorMessage(errorType: ContentsListContract.ContentsListException.ContentsListErrorType) {
        // Uses the same tags as the other error dialogs, so a message of the same kind from
        // another path is not stacked. EmptyListError uses the not-found message.
        val resStr = when (errorType) {
            is ContentsListContract.ContentsListException.ContentsListErrorType.LimitReachedError -> {
                Pair(
                    getString(R.string.usb_transfer_abort_add_allitems, errorType.limit),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_EXCEED_LIMIT"
                )
            }
            is ContentsListContract.ContentsListException.ContentsListErrorType.TimeoutError -> {
                Pair(
                    getString(R.string.usb_transfer_timeout_add_allitems),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_TIMEOUT"
                )
            }
            is ContentsListContract.ContentsListException.ContentsListErrorType.EmptyListError -> {
                Pair(
                    getString(R.string.usb_transfer_notfound_add_allitems),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_NOT_FOUND"
                )
            }
            is ContentsListContract.ContentsListException.ContentsListErrorType.UnknownError -> {
                Pair(
                    getString(R.string.usb_transfer_unknown_error_add_allitems),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_UNKNOWN"
                )
            }
        }
        if (childFragmentManager.findFragmentByTag(resStr.second) != null) {
            return
        }
        MessageDialogFragment.newInstance(
            resStr.first).show(
            this@ItemListContentsFragment,
            resStr.second
        )
    }

    override fun showRegistrationError(errorType: ItemRegistrationContract.RegistrationException.ErrorType) {
        // NoConnection uses the not-found message and tag. UnknownError shares the unknown tag
        // with other paths.
        val resStr = when (errorType) {
            is ItemRegistrationContract.RegistrationException.ErrorType.LimitExceeded -> {
                Pair(
                    getString(R.string.usb_transfer_abort_add_allitems, errorType.limit),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_EXCEED_LIMIT"
                )
            }
            is ItemRegistrationContract.RegistrationException.ErrorType.Timeout -> {
                Pair(
                    getString(R.string.usb_transfer_timeout_add_allitems),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_TIMEOUT"
                )
            }
            is ItemRegistrationContract.RegistrationException.ErrorType.NoConnection -> {
                Pair(
                    getString(R.string.usb_transfer_notfound_add_allitems),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_NOT_FOUND"
                )
            }
            is ItemRegistrationContract.RegistrationException.ErrorType.UnknownError -> {
                Pair(
                    getString(R.string.usb_transfer_unknown_error_add_allitems),
                    "FRAGMENT_TAG_USB_TRANSFER_ERROR_DIALOG_UNKNOWN"
                )
            }
        }
        if (childFragmentManager.findFragmentByTag(resStr.second) != null) {
            return
        }
        MessageDialogFragment.newInstance(
            resStr.first
        ).show(
            this@ItemListContentsFragment, resStr.second
        )
    }

    private fun isTopFragment(fragment: Fragment)
            = fragment.fragmentManager!!.fragments.last() == fragment

    override fun onSaveInstanceState(outState: Bundle) {
        // Positions are saved only while a view exists. The adapters and the app bar holder save
        // in every case, so setupViews must have run first.
        if (view != null) savePositions(outState)
        mixedItemListAdapter.saveState(outState)
        containerListGridAdapter.saveState(outState)
        appBarOffsetHolder.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Removes the same scrollPaneCallback instance that was added on first layout. disposeAll
        // detaches the layout watchers and the app bar offset holder.
        containerListGridAdapter.dispose()
        mixedItemListAdapter.dispose()
        mainView.removeSplitBarListener(scrollPaneCallback)
        disposables.disposeAll()
        super.onDestroyView()
    }

    override fun showSongPlaylistAdd(songItem: ItemListView.SongItem) {
        if (childFragmentManager.findFragmentByTag(
                "FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG") != null) {
            return
        }

        // This uses the same shared tag as the album and container attention dialogs, so one
        // already open blocks this one.
        tempDataStoreViewModel.songCached = songItem
        NewPlaylistAttentionDialogFragment.newInstance(
            NewPlaylistAttentionDialogFragment.ItemType.SONG).showIn(
            this@ItemListContentsFragment,
            "FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG")
    }

    override fun setThemeColor(fidataAppTheme: AppTheme) {
        // Only the direct children of each attached row are walked. Deeper views and rows bound
        // later rely on the theme set on the adapters and decorations below.
        for (i in 0 until mixedItemRecyclerView.childCount) {
            val group = mixedItemRecyclerView.getChildAt(i) as ViewGroup
            for (j in 0 until group.childCount) {
                val child = group.getChildAt(j)
                if (child is ThemeColorSwitcher) child.setThemeColor(fidataAppTheme)
            }
        }
        for (i in 0 until containerItemRecyclerView.childCount) {
            val group = containerItemRecyclerView.getChildAt(i) as ViewGroup
            for (j in 0 until group.childCount) {
                val child = group.getChildAt(j)
                if (child is ThemeColorSwitcher) child.setThemeColor(fidataAppTheme)
            }
        }
        itemNameIndexHelper?.setAppTheme(fidataAppTheme)
        containerListGridAdapter.setFidataAppTheme(fidataAppTheme)
        mixedItemListAdapter.theme = fidataAppTheme
        albumHeaderAdapter?.applyTheme(fidataAppTheme)
        searchView.setThemeColor(fidataAppTheme)
    }

    override fun showUsbTransferAttention(availableStorageCount: Int) {
        // NOTE: To avoid multiple showing.
        if (childFragmentManager.findFragmentByTag(
                "FRAGMENT_TAG_USB_TRANSFER_ATTENTION") != null) {
            return
        }

        // The dialog gets the number of available storages, and its confirm button calls
        // onUsbTransferAttentionConfirmed.
        ConfirmAddAllDialog.FACTORY.newInstance(availableStorageCount).show(
            this@ItemListContentsFragment,
            "FRAGMENT_TAG_USB_TRANSFER_ATTENTION")
    }

    override fun showAlbumInfo(album: String, artist: String) {
        getMainPresenter().onSearchAndShowCDJournal(album, artist)
    }

    override fun showFileOperation(from: String?, to: String?, operation: String?) {
        // File operation progress is shown by the main screen rather than this fragment.
        mainView.showFileOperation(from, to, operation)
    }

    override fun showAlbumMenu(
        transferUsbMenuState: TransferUsbMenuContract.TransferUsbMenuState,
        canShowMenu: Boolean,
        isLocal: TransferUsbMenuContract.TransferUsbMenuState
    ) {
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_ALBUM_MENU_DIALOG") != null) {
            return
        }
        val album =
            tempDataStoreViewModel.albumValue!!
        // The album must be an AlbumItemData with at least one item. The cast or
        // the [0] access throws otherwise.
        val ohItemList = (album as ItemListViewModel3.ListItemData.AlbumItemData).items
        // The storage rule here tests the objectId of the album's first item.
        val storageMenuShow = isLocal.canShow &&
                ohItemList[0].objectId.startsWith("0\$1\$9\$")
        AlbumMenuDialogFragment.Factory.newInstance(
            album.title,
            transferUsbMenuState,
            canShowMenu,
            TransferUsbMenuContract.TransferUsbMenuState(
                storageMenuShow,
                isLocal.canUse
            )
        )
            .show(this,
                "FRAGMENT_TAG_ALBUM_MENU_DIALOG")
    }

    override fun showSongMenu(songItem: ItemListView.SongItem, objectId: String?) {
        if (childFragmentManager.findFragmentByTag(
                "FRAGMENT_TAG_TRACK_METADATA") != null) {
            return
        }
        // The detail dialog is skipped while another one with the same tag is open.
        SongDetailDialog.FACTORY.create(songItem, objectId).show(this@ItemListContentsFragment,
            "FRAGMENT_TAG_TRACK_METADATA"
        )
    }
}
