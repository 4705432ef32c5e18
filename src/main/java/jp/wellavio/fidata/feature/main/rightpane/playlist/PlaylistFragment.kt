/*
 * Shows the playlist pane: a RecyclerView of tracks with sticky album headers, drag-and-drop
 * reordering, swipe removal and per-track and per-album menu dialogs. Adapter, header and drag
 * callbacks are turned into calls on the injected presenter, and the presenter drives the view
 * back through the PlaylistPresenter overrides. A scroll position is kept in savedIndex and
 * savedOffset: it is captured in onReload and onSaveInstanceState, restored from the Bundle in
 * onViewStateRestored, and applied by onClearSelection or onPlayRequested. restorePending keeps a
 * reset position from being overwritten before it is applied. The targets of open dialogs are held
 * in a ViewModel so they survive configuration changes.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preferences.FlipViewStore.Pane
import app.ui.ext.disposeWith
import app.view.DisposableBag
import app.view.LayoutChangeDisposable
import com.futuremind.recyclerviewfastscroll.FastScroller
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.FastScrollerViewProvider
import jp.wellavio.fidata.feature.common.NoStableIdAdapter
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenter.PlaylistSource
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistPresenter.TrackItem
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableRendererTypeImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitcher

/**
 * プレイリスト
 *
 */
class PlaylistFragment :
    DaggerFragment(),
    PlaylistPresenter,
    BaseDialogFragment.DialogFactory {

    companion object {
        fun newInstance(): Fragment = PlaylistFragment()
    }

    /**
     * Holds the data an open dialog acts on. It is a ViewModel, so it outlives a configuration
     * change that recreates the fragment while the dialog is re-shown; tracks is used by the album
     * menu and selectedTrack by the track menu.
     */
    class TempDialogDataViewModel : ViewModel() {
        var tracks: List<PlaylistPresenter.TrackItem>? = null
        var selectedTrack: PlaylistPresenter.TrackItem? = null
    }

    @Inject
    lateinit var lazyPresenter: Lazy<PlaylistView>

    @Inject
    lateinit var mainView: MainScreenView

    /**
     * Resolved only on first use, which is through a callback or in onViewCreated, so the Dagger
     * Lazy is not read before injection.
     */
    private val presenter : PlaylistView by lazy { lazyPresenter.get() }

    /**
     * Uses context!!, so the first access must happen while the fragment is attached;
     * onViewCreated makes that first access.
     */
    private val playlistAdapter: PlaylistAdapter by lazy {
        PlaylistAdapter(context!!).apply {
            setSelectionListener(trackListener)
            setTrackActionListener(trackActionListener)
        }
    }
    /**
     * Built from requireView(), so it must not be touched before the view exists; onViewCreated is
     * its first use, as an item decoration.
     */
    private val headerAdapter: PlaylistStickyHeaderDecoration by lazy {
        val frameLayout = requireView().findViewById<FrameLayout>(R.id.headerWrap)
        PlaylistStickyHeaderDecoration(context!!, playlistAdapter, frameLayout, headerListener)
    }

    /**
     * Collects disposables tied to the view, currently the layout-change listener, and is emptied
     * in onDestroyView.
     */
    private val dragController = DisposableBag()
    //ダイアログの対象データを保持する
    private lateinit var tempDialogDataViewModel: TempDialogDataViewModel

    /**
     * Saved scroll position: the adapter index of the first visible row and a pixel offset; null
     * means nothing is pending to restore.
     */
    private var savedIndex: Int? = null
    private var savedOffset: Int? = null
    private val orientation: Int
        get() = resources.configuration.orientation

    /**
     * Album-level actions from the adapter, passed straight to the presenter; onSelectAlbum
     * returns whether the presenter allows deleting those tracks.
     */
    private val trackListener =  object: PlaylistAdapter.SelectionListener {

        override fun onPlayAlbum(tracks: List<PlaylistPresenter.TrackItem>) {
            presenter.selectTracks(tracks)
        }

        override fun onQueueAlbum(tracks: List<PlaylistPresenter.TrackItem>) {
            presenter.removeTracks(tracks)
        }

        override fun onSelectAlbum(tracks: List<PlaylistPresenter.TrackItem>): Boolean {
            return presenter.canDeleteTracks(tracks)
        }
    }

    /**
     * Per-track actions from the adapter; the long-click toggle returns the presenter's answer.
     */
    private val trackActionListener = object: PlaylistAdapter.TrackActionListener {

        override fun onTrackClick(track: PlaylistPresenter.TrackItem) {
            presenter.addTrackItem(track)
        }

        override fun onTrackSelectToggle(track: PlaylistPresenter.TrackItem): Boolean {
            return presenter.onTrackItemLongClick(track)
        }

        override fun onTrackAction(track: PlaylistPresenter.TrackItem) {
            presenter.onTrackItemClick(track)
        }
    }

    private val headerListener = object: PlaylistStickyHeaderDecoration.StickyHeaderActionListener {
        override fun onPlayTracks(trackItems: List<PlaylistPresenter.TrackItem>) {
            presenter.selectTracks(trackItems)
        }

        override fun onQueueTracks(trackItems: List<PlaylistPresenter.TrackItem>) {
            presenter.removeTracks(trackItems)
        }

        override fun onSelectTracks(trackItems: List<PlaylistPresenter.TrackItem>): Boolean {
            return presenter.canDeleteTracks(trackItems)
        }

        // Removes a swiped album from the adapter's temporary list and hands its tracks to
        // presenter.showTracks. The header's slice is found from the first row after it, whose
        // 1-based number gives the start index. Example: header at adapter position 5, row 6
        // numbered 4, three rows before the next header gives start 3, end 6, so list entries 3, 4
        // and 5 are removed.
        override fun onPositionSwiped(position: Int) {
            val trackCount = playlistAdapter.countItemsUntilNextHeader(position)
            val startIndexInList = ((playlistAdapter.getItemData(position + 1) as PlaylistItemData.NumberedItem).number - 1)
            val endIndexInList = startIndexInList + trackCount
            val targetList = playlistAdapter.getTempTrackDataList().toMutableList().subList(startIndexInList, endIndexInList)
            val tracks = mutableListOf<PlaylistPresenter.TrackItem>()
            for (d in targetList) {
                tracks.add(d.trackItem)
            }

            val restList = playlistAdapter.getTempTrackDataList().toMutableList()
            restList.subList(startIndexInList, endIndexInList).clear()
            playlistAdapter.setTempTrackData(restList)

            presenter.showTracks(tracks)
        }

    }


    private fun enableDragAndHeader() {
        playlistAdapter.setDragEnabled(true)
        headerAdapter.setHeaderVisible(true)
    }

    /**
     * Calls presenter.clearList and then jumps the list to its first row.
     */
    private fun onScrollToTopClicked(v: View) {
        presenter.clearList()
        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).scrollToPosition(0)
    }

    override fun setTitle(title: String?) {
        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.playlistTitle).text = title ?: ""
    }

    /**
     * onReload first captures the current position; both keys are written only when index and
     * offset are both known.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        onReload()

        savedIndex?.let { savedOffset?.let { offset ->
                outState.putInt("KEY_PLAYLIST_POSITION_INDEX", it)
                outState.putInt("KEY_PLAYLIST_POSITION_OFFSET", offset)
            }
        }

        super.onSaveInstanceState(outState)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // NoStableIdAdapter is set here as the item animator.
        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).itemAnimator = NoStableIdAdapter()
        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).layoutManager = LinearLayoutManager(context)

        // The swipe/drag touch callback reports removed tracks through showTracks and moved rows
        // through onDropTrackItems(indexList, index).
        val dragCallback = PlaylistDragCallback(playlistAdapter,
            { tracks: List<TrackItem> -> presenter.showTracks(tracks) },
            { indexList, index -> presenter.onDropTrackItems(indexList, index) })
        val itemTouchHelper = ItemTouchHelper(dragCallback)
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView))

        //アイテムデコレーション
        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).addItemDecoration(headerAdapter)
        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).adapter = playlistAdapter

        //スクロールバー(リサイクラービュー)
        val scrollbar= requireView().findViewById<FastScroller>(R.id.fastScroller)
        scrollbar.setRecyclerView(requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView))
        scrollbar.setViewProvider(FastScrollerViewProvider())

        //ドラッグの処理の定義
        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).setOnDragListener(
            PlaylistDragListener(
                {playlistAdapter.setShowTrackNumbers(false)},
                {playlistAdapter.setShowTrackNumbers(true)},
                { trackItem, dropItemExtra -> presenter.onDropFromBundle(trackItem, dropItemExtra) },
                { trackItem, dropItemExtra: List<OHItem> -> presenter.onDropOhItems(trackItem, dropItemExtra) },
                { trackItem, dropItemExtra: List<OHItem> -> presenter.onDropOhItems(trackItem, dropItemExtra) },
                { indexList, index -> presenter.onDropTrackItems(indexList, index) })
        )

        //レイアウト幅の変化に合わせてヘッダの表示を切り替える
        if (resources.getBoolean(R.bool.isTablet) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // On a landscape tablet the album headers and drag header are shown only while the
            // pane fills mainView.panesWidth. The check runs only when the right edge moves, and
            // is posted to the list so the adapter is changed after the current layout pass. The
            // listener is disposed with dragController in onDestroyView.
            val playlistRoot = requireView().findViewById<View>(R.id.playlistRoot)
            LayoutChangeDisposable(playlistRoot) { _, left, _, right, _, oldLeft, _, oldRight, _ ->// the 1st is root
                val visible = (mainView.panesWidth == (right - left))
                if (oldRight != right) {
                    requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).post {
                        playlistAdapter.setAlbumHeadersVisible(visible)
                        headerAdapter.setHeaderVisible(visible)
                    }
                }
            }.also {
                it.attach()
                it.disposeWith(dragController)
            }
        } else {
            // In every other layout the headers and dragging are always enabled, posted so they
            // run after the list is laid out.
            requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).post {
                enableDragAndHeader()
            }
        }

        requireView().findViewById<ThemeColorSwitchableTextView>(R.id.playlistTitle).setOnClickListener {
            onScrollToTopClicked(it)
        }
        // The presenter observes this fragment's lifecycle, so it receives its callbacks after the
        // view exists.
        lifecycle.addObserver(presenter)
    }

    /**
     * Requests a jump to the top: index and offset 0 are stored and restorePending stops onReload
     * from replacing them until onClearSelection or onPlayRequested applies them.
     */
    override fun resetScrollPosition() {
        savedIndex = 0
        savedOffset = 0
        restorePending = true
    }

    override fun showLeftPane() {
        mainView.setCurrentPane(Pane.LEFT, true)
    }


    /**
     * OPEN_HOME, DMR and LOCAL_PLAYER each set the matching icon state; null or any other source
     * resets the icon.
     */
    override fun switchSource(source: PlaylistSource?) {
        val imageView = requireView().findViewById<ThemeColorSwitchableRendererTypeImageView>(R.id.rendererTypeIcon)
        when (source) {
            PlaylistSource.OPEN_HOME  ->
                     imageView.setStateRendererType(PlaylistSource.OPEN_HOME)
            PlaylistSource.DMR  ->
                     imageView.setStateRendererType(PlaylistSource.DMR)
            PlaylistSource.LOCAL_PLAYER ->
                      imageView.setStateRendererType(PlaylistSource.LOCAL_PLAYER)
            else -> imageView.resetStateRenderer()
        }

    }


    /**
     * True between resetScrollPosition and the next onClearSelection or onPlayRequested.
     */
    private var restorePending = false
    /**
     * Scrolls to the saved row only when an index other than -1 and an offset are both stored,
     * then drops the saved values; restorePending is cleared either way.
     */
    override fun onClearSelection() {
        //保持してあるスクロール位置を戻す
        savedIndex?.let { i -> if(i == -1 || savedOffset == null) return@let;
            val layoutManager = requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(i, savedOffset!!)
            savedIndex = null
            savedOffset = null
        }
        restorePending = false
    }

    override fun showEmptyState() {
        requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).scrollToPosition(0)
    }

    /**
     * Lets the adapter scroll to the item for the given position using any saved index and offset,
     * then clears the saved position and restorePending whether or not it succeeded.
     */
    override fun onPlayRequested(position: Int): Boolean {
        val index = (savedIndex)
        val offset = (savedOffset)
        val result = playlistAdapter.scrollToItemWithId(position, index, offset)
        savedIndex = null
        savedOffset = null
        restorePending = false
        return result
    }

    /**
     * Stores the first visible row; nothing is stored while a reset is pending or when no row is
     * laid out (-1).
     */
    override fun onReload() {
        if (restorePending) return
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).layoutManager as LinearLayoutManager
        val index = layoutManager.findFirstVisibleItemPosition()
        if (index == -1) return
        savedIndex = index
        val child = layoutManager.findViewByPosition(0)
        savedOffset = if (child == null) 0 else child.top - requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView).paddingTop
    }

    override fun onTrackNumberSelected(number: Int?) {
        // The presenter's focus state is passed along with the number, which may be null.
        playlistAdapter.setSelectedItemNumber(number, presenter.isFocus)
    }

    override fun onTracksSelected(playlist: List<TrackItem>) {
        timber.log.Timber.d("#setPlaylist()")
        playlistAdapter.setTracks(playlist)
    }

    /**
     * The dialogs obtain their listener through this factory; only the album menu and the track
     * menu are supported, and any other class throws IllegalStateException.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when(clazz) {
            PlaylistAlbumMenuDialog::class.java -> menuListener
            TrackMenuDialogFragment::class.java -> dialogListener
            else -> throw IllegalStateException("unsupported Clazz. clazz=$clazz")
        }
    }


    /**
     * Each action requires selectedTrack to be set (the !! throws otherwise), clears it, then
     * forwards the track: onAddTrack to onTrackItemRemoved and onDeleteTrack to queueTrackItem.
     */
    private val dialogListener = object: TrackMenuDialogFragment.TrackMenuListener {

        override fun onDismissed() {
            tempDialogDataViewModel.selectedTrack = null
        }

        override fun onAddTrack() {
           tempDialogDataViewModel.selectedTrack!!.let { track ->
               tempDialogDataViewModel.selectedTrack = null
                presenter.onTrackItemRemoved(track)
            }
        }

        override fun onDeleteTrack() {
            tempDialogDataViewModel.selectedTrack!!.let { track ->
                tempDialogDataViewModel.selectedTrack = null
                presenter.queueTrackItem(track)
            }
        }
    }

    /**
     * The tag lookup keeps a second tap from opening a second menu; the target is stored before
     * showing so the listener can read it after recreation.
     */
    override fun onTrackSelectedItem(trackItem: TrackItem) {
        val tag = "FRAGMENT_TAG_TRACK_MENU_DIALOG"
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            tempDialogDataViewModel.selectedTrack = trackItem
            TrackMenuDialogFragment.newInstance(trackItem.title.orEmpty()).show(this, tag)
        }
    }

    private val menuListener = object: PlaylistAlbumMenuDialog.AlbumMenuListener {
        override fun onCancelled() {
            tempDialogDataViewModel.tracks = null
        }

        // Requires tracks to be set by showAlbumMenu, else the !! throws.
        override fun onConfirmed() {
            tempDialogDataViewModel.tracks!!.let { tracks ->
                presenter.appendTracks(tracks)
            }
        }
    }

    /**
     * Uses tracks[0] for the dialog title, so the list must not be empty; an existing dialog with
     * the tag blocks a duplicate.
     */
    override fun showAlbumMenu(tracks: List<TrackItem>) {
        val tag = "FRAGMENT_TAG_ALBUM_MENU_DIALOG"
        if (childFragmentManager.findFragmentByTag(tag) == null) {
            tempDialogDataViewModel.tracks = tracks
            PlaylistAlbumMenuDialog.newInstance(tracks[0].albumItem.title).show(this, tag)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // -1 is the missing-key default and is turned back into null, so only values written by
        // onSaveInstanceState are restored.
        savedInstanceState?.let {
            val index = it.getInt("KEY_PLAYLIST_POSITION_INDEX", -1)
            val offset = it.getInt("KEY_PLAYLIST_POSITION_OFFSET", -1)
            savedIndex = if(index == -1) null else index
            savedOffset = if(offset == -1) null else offset
        }

        // Applies the restored position right away; with no saved state it only clears
        // restorePending.
        onClearSelection()
    }

    override fun onDestroyView() {
        // Disposes the layout-change listener before the view goes away, so it cannot post against
        // a destroyed view.
        dragController.disposeAll()

        super.onDestroyView()
    }

    override fun onSearch(renderersProtocolInfo: String) {
        playlistAdapter.setHighlightText(renderersProtocolInfo)
    }

    /**
     * Reports whether the presenter has any tracks.
     */
    fun isFocused(): Boolean  = presenter.hasTracks()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, before any dialog callback can read it.
        tempDialogDataViewModel = ViewModelProviders.of(this).get(TempDialogDataViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_playlist, container, false)


    /**
     * Recolors views already on screen: each bound row's direct children and the title bar's
     * direct children that implement ThemeColorSwitcher. Deeper nested views are not visited. The
     * adapter and header decoration are then given the theme, so rows bound later are themed too.
     */
    override fun setThemeColor(fidataAppTheme: AppTheme) {
        val rr = requireView().findViewById<RecyclerView>(R.id.playlistRecyclerView)
        val numRowsInRecyclerView = rr!!.childCount
        if (numRowsInRecyclerView > 0) {
            for (i in 0 until numRowsInRecyclerView) {
                val vg = rr.getChildAt(i) as ViewGroup // 1行ぶんの ViewGroup
                val numCellsInRow = vg.childCount
                if (numCellsInRow > 0) {
                    for (j in 0 until numCellsInRow) {
                        val v = vg.getChildAt(j)
                        if (v is ThemeColorSwitcher) {
                            v.setThemeColor(fidataAppTheme)
                        }
                    }
                }
            }
        }

        val rt = requireView().findViewById<LinearLayout>(R.id.titleBar)
        val childC = rt!!.childCount
        if (childC > 0) {
            for (i in 0 until childC) {
                val v1 = rt.getChildAt(i)
                if (v1 is ThemeColorSwitcher) {
                    v1.setThemeColor(fidataAppTheme)
                }
            }
        }


        playlistAdapter.setTheme(fidataAppTheme)
        headerAdapter.setTheme(fidataAppTheme)


    }

}
