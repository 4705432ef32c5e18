/*
 * Hosts the ranking screen: a horizontal row of category chips above a vertical ranking list with
 * a fast scroller, all driven by a presenter that pushes data back through the RankingView
 * methods. Adapter taps go to the presenter, and the presenter answers by calling show methods
 * that open menus, dialogs or store pages. The item picked for a dialog is parked in a ViewModel
 * until a dialog callback takes it. Each callback reads that item, clears it, then calls the
 * presenter. Child dialogs get their callback objects through createDialog and getListener. Items
 * can also be dragged out as XML strings.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.ui.ext.createSlideAnimation
import dagger.android.support.DaggerFragment
import jp.wellavio.fidata.R.id as ResourceIds
import com.futuremind.recyclerviewfastscroll.FastScroller
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.FastScrollerViewProvider
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.GestureDetectCoordinatorLayout
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsMenuDialog
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreType

class RankingFragment : DaggerFragment(), RankingView, BaseDialogFragment.DialogFactory, NewPlaylistAttentionDialogFragment.ListenerProvider {

    @Inject
    lateinit var mainView: MainScreenView

    @Inject
    lateinit var rankingCategoryAdapter: RankingCategoryAdapter

    @Inject
    lateinit var rankingAdapter: RankingItemAdapter

    /**
     * Injected lazily, so the presenter is not built until first use, which is the
     * setServerDeviceUdn call in onViewCreated.
     */
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<RankingPresenter>
    private val presenter by lazy { lazyPresenter.get() }
    /**
     * Shared by open and close transitions alike: entering fragments always use the (1.0f, 0.0f)
     * slide and leaving ones the (0.0f, 1.0f) slide.
     */
    private val inAnimation = createSlideAnimation(1.0f, 0.0f)
    private val outAnimation = createSlideAnimation(0.0f, 1.0f)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ranking, container, false)
    }

    private val categoryListener = object : RankingCategoryAdapter.CategorySelectionListener {
        override fun onCategorySelected(rankingCategory: RankingView.RankingCategoryItem) {
            presenter.onCategorySelected(rankingCategory)
        }
    }

    private val rankingItemListener = object : RankingItemAdapter.RankingItemListener {
        // Starts a drag only when the row carries an OHItem. It returns false whether or not a
        // drag began.
        override fun onItemTouched(rankingItem: RankingView.RankingItem, itemView: View): Boolean {
            rankingItem.item?.also { startDragItem(it, itemView) }
            return false
        }

        // Forwards to the presenter method of the name shown, which differs from the adapter
        // callback's name.
        override fun onDetailRequested(rankingItem: RankingView.RankingItem) {
            presenter.onItemLongPressed(rankingItem)
        }

        override fun onItemLongPressed(rankingItem: RankingView.RankingItem): Boolean {
            return presenter.onItemClicked(rankingItem)
        }

        override fun onItemPlayRequested(rankingItem: RankingView.RankingItem) {
            presenter.onItemPlayClicked(rankingItem)
        }
    }

    /**
     * Callback for the ItemListContentsMenuDialog opened by showItemPlay. Only mode selection and
     * dismissal act; the other menu actions are no-ops here.
     */
    private val menuDialogListener = object : ItemListContentsMenuDialog.MenuDialogListener {
        override fun onModeSelected(playlistAddingMode: ItemListView.PlaybackTiming) {
            // Precondition: showItemPlay must have stored the item first. The !! throws if the
            // callback fires after the slot was already cleared, for example on a second call.
            val item = tempDialogDataViewModel.menuItem!!
            tempDialogDataViewModel.menuItem = null
            presenter.onAddingModeSelected(item, playlistAddingMode)
        }

        override fun onSongDetailRequested() {
            // nop
        }

        override fun onDismissRequested() {
            // Clears the slot so a later dialog does not pick up a stale item.
            tempDialogDataViewModel.menuItem = null
        }

        override fun onTransferUsbRequested() {
            // nop
        }

        override fun onFileOpRequested() {
            // nop
        }

        override fun onDeleteRequested() {
            // nop
        }

        override fun onDownloadRequested() {
            // nop
        }
    }

    private val confirmListener = object : NewPlaylistAttentionDialogFragment.ConfirmListener {
        override fun onConfirm(confirmed: Boolean) {
            // Reads the item stored by showItemMenu and passes on whether the user confirmed, so
            // both answers reach the presenter.
            val item = tempDialogDataViewModel.attentionItem!!
            tempDialogDataViewModel.attentionItem = null
            presenter.onItemPlaylistAddRequested(item, confirmed)
        }

    }

    /**
     * Each search choice takes the item stored by showItemOptions, clears the slot, then asks the
     * presenter for info, details or actions respectively. The dialog dismisses itself after the
     * call.
     */
    private val searchMenuListener = object : SearchMenuDialogFragment.SearchMenuListener {
        override fun onSearchTitle() {
            val item = tempDialogDataViewModel.menuItem!!
            tempDialogDataViewModel.menuItem = null
            presenter.onItemInfoRequested(item)
        }

        override fun onSearchArtist() {
            val item = tempDialogDataViewModel.menuItem!!
            tempDialogDataViewModel.menuItem = null
            presenter.onItemDetailsRequested(item)
        }

        override fun onSearchAlbum() {
            val item = tempDialogDataViewModel.menuItem!!
            tempDialogDataViewModel.menuItem = null
            presenter.onItemActionRequested(item)
        }

        override fun onDismissed() {
            tempDialogDataViewModel.menuItem = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was not made through newInstance. A missing key
        // is passed on as an empty string.
        presenter.setServerDeviceUdn(requireArguments().getString(ARGS_SERVER_DEVICE_UDN) ?: "")

        rankingCategoryAdapter.setListener(categoryListener)
        view?.findViewById<RecyclerView>(ResourceIds.ranking_category_list)!!.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = rankingCategoryAdapter
        }

        rankingAdapter.setListener(rankingItemListener)
        view?.findViewById<RecyclerView>(ResourceIds.ranking_item_list)!!.also {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            it.adapter = rankingAdapter
            // If the divider drawable cannot be loaded, the decoration keeps its default divider.
            it.addItemDecoration(DividerItemDecoration(requireContext(), RecyclerView.VERTICAL).apply {
                ContextCompat.getDrawable(requireContext(), R.drawable.ranking_list_divider)?.let { drawable -> setDrawable(drawable) }
            })
        }

        view?.findViewById<FastScroller>(ResourceIds.scroller)!!.apply {
            // The scroller tracks the same ranking list RecyclerView found just above.
            setRecyclerView(view?.findViewById(ResourceIds.ranking_item_list))
            setViewProvider(FastScrollerViewProvider())
        }

        view?.findViewById<GestureDetectCoordinatorLayout>(ResourceIds.gesture_detect_coordinator)!!.apply {
            // A back gesture on this layout asks the presenter to play the ranking rather than
            // navigating back.
            setOnBackGestureListener {
                presenter.playRanking()
            }
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Transits other than open and close return null, which leaves the animation to the
        // fragment framework's default handling.
        return when (transit) {
            FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> if (enter) {
                inAnimation
            } else {
                outAnimation
            }
            FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> if (enter) {
                inAnimation
            } else {
                outAnimation
            }
            else -> null
        }
    }

    override fun showAppTheme(theme: AppTheme) {
        rankingCategoryAdapter.setFidataAppTheme(theme)
        rankingAdapter.setFidataAppTheme(theme)
    }

    override fun showCategories(categories: List<RankingView.RankingCategoryItem>) {
        rankingCategoryAdapter.setRankingCategories(categories)
    }

    override fun showSelectedCategory(category: RankingView.RankingCategory) {
        rankingCategoryAdapter.selectCategoryByType(category)
    }

    override fun showRankingItems(rankingItems: List<RankingView.RankingItem>) {
        rankingAdapter.setRankingItems(rankingItems)
        // Jumps to the first row after each replacement so a new category does not open at the old
        // scroll offset.
        view?.findViewById<RecyclerView>(ResourceIds.ranking_item_list)!!.scrollToPosition(0)
    }

    override fun showItemInfo(rankingItem: RankingView.RankingItem) {
        // Opens a store page for the item by title and artist. showItemActions does the same with
        // the other store type.
        mainView.showStoreItem(MusicStoreType.MORA, rankingItem.title, rankingItem.artist)
    }

    override fun showItemDetails(rankingItem: RankingView.RankingItem) {
        mainView.showTrackInfo(rankingItem.title, rankingItem.artist)
    }

    override fun showItemActions(rankingItem: RankingView.RankingItem) {
        mainView.showStoreItem(MusicStoreType.EONKYO, rankingItem.title, rankingItem.artist)
    }

    override fun showItemMenu(rankingItem: RankingView.RankingItem) {
        // The tag check stops a second attention dialog from stacking when the request repeats
        // while one is showing.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG") != null) {
            return
        }

        // Stored in the ViewModel so confirmListener can still find the item if the dialog result
        // arrives after a configuration change.
        tempDialogDataViewModel.attentionItem = rankingItem

        NewPlaylistAttentionDialogFragment.newInstance().showDialog(this, "FRAGMENT_TAG_NEW_PLAYLIST_ATTENTION_DIALOG")
    }

    override fun showItemPlay(rankingItem: RankingView.RankingItem) {
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_RANKING_OWNED_ITEM_MENU_DIALOG") != null) {
            return
        }

        // menuItem is the one slot shared by this menu and the search menu. Whichever dialog was
        // opened last owns it.
        tempDialogDataViewModel.menuItem = rankingItem

        // Opens the general item menu with both transfer states passed as false, false and both
        // boolean options false.
        ItemListContentsMenuDialog.newInstance(rankingItem.title,
                TransferUsbMenuContract.TransferUsbMenuState(false, false),
                false,
                false,
                TransferUsbMenuContract.TransferUsbMenuState(false, false))
                .show(this, "FRAGMENT_TAG_RANKING_OWNED_ITEM_MENU_DIALOG")
    }

    override fun showItemOptions(rankingItem: RankingView.RankingItem) {
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_RANKING_SEARCH_MENU_DIALOG") != null) {
            return
        }

        tempDialogDataViewModel.menuItem = rankingItem

        SearchMenuDialogFragment.create().show(this, "FRAGMENT_TAG_RANKING_SEARCH_MENU_DIALOG")
    }

    /**
     * Set in onCreate, so it is available before any view or dialog callback can run.
     */
    private lateinit var tempDialogDataViewModel: TempDialogDataViewModel

    /**
     * Child dialogs call this while attaching to get their callback object. Any class other than
     * the two handled throws IllegalStateException through error().
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when {
            clazz == ItemListContentsMenuDialog::class.java -> menuDialogListener
            clazz == SearchMenuDialogFragment::class.java -> searchMenuListener
            else -> error("unsupported clazz. clazz=$clazz")
        }
    }

    override fun getListener(): NewPlaylistAttentionDialogFragment.ConfirmListener = confirmListener

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registered after onViewCreated has set the server UDN, so the presenter has it before it
        // sees later lifecycle events.
        lifecycle.addObserver(presenter)
    }

    private fun startDragItem(item: OHItem, itemView: View) {
        // Serializes the item to XML in a one-element list. A drop target must read the same extra
        // key and MIME type to accept it.
        val items = arrayListOf(item.toXML())
        val intent =
            Intent().putStringArrayListExtra("EXTRA_KEY_SERIALIZABLE_OHITEM_LIST", items)
        val clipData = ClipData("", arrayOf("MIME_TYPE_RANKING"), ClipData.Item(intent))

        // Uses the touched row itself as the drag shadow. No local state is passed and the flags
        // are 0.
        ViewCompat.startDragAndDrop(itemView, clipData, View.DragShadowBuilder(itemView), null, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the stored dialog items survive recreation of the fragment
        // instance on configuration changes.
        tempDialogDataViewModel = ViewModelProviders.of(this).get(TempDialogDataViewModel::class.java)
    }

    companion object {
        private const val ARGS_SERVER_DEVICE_UDN = "ARGS_SERVER_DEVICE_UDN"

        /**
         * The only path that supplies the UDN argument that onViewCreated requires.
         */
        fun newInstance(serverDeviceUdn: String): RankingFragment {
            return RankingFragment().apply {
                arguments = bundleOf(ARGS_SERVER_DEVICE_UDN to serverDeviceUdn)
            }
        }
    }

    override fun showOHItems(allMusicsItems: List<OHItem>) {
        // Hands the full item list to the adapter, kept separate from the ranking rows set by
        // showRankingItems.
        rankingAdapter.setAllMusicsItems(allMusicsItems)
    }

    /**
     * Holds the item that an open dialog will act on. menuItem serves the item menu and the search
     * menu, and attentionItem serves the new-playlist attention dialog.
     */
    class TempDialogDataViewModel : ViewModel() {

        var menuItem: RankingView.RankingItem? = null

        var attentionItem: RankingView.RankingItem? = null
    }
}
