/*
 * Turns user events from the ranking screen into view updates and playlist commands, and passes
 * view-model data on to the view. When the owner reaches ON_CREATE, the annotated methods
 * subscribe to the theme, categories, ranking items, adding-mode events and dialog-necessity
 * results, and they start the category and item loads. Playing an item takes two steps:
 * onItemPlayClicked asks for the current adding mode, and observeCurrentAddingModel dispatches on
 * the answer. The NEW mode goes on through the dialog-necessity result before the item reaches a
 * new playlist. setServerDeviceUdn must run before playRanking.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.result.Result
import javax.inject.Inject
import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListPresenter
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource.AddingMode
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.PlaybackTiming
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel

class RankingPresenterImpl @Inject constructor(
    private val contentsListPresenter: ContentsListPresenter,
    private val view: RankingView,
    private val appThemeViewModel: AppThemeViewModel,
    private val rankingViewModel: RankingViewModel,
    private val playlistControlViewModel: AddItemsContract,
    private val newPlaylistAttentionDialogViewModel: NecessityDialogViewModel,
    private val currentAddingModeViewModel: CurrentAddingModeSource,
) : RankingPresenter {

    /**
     * Set only through setServerDeviceUdn; reading it in playRanking before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serverDeviceUdn: String

    override fun onItemClicked(rankingItem: RankingView.RankingItem): Boolean {
        rankingItem.item ?: return false
        view.showItemPlay(rankingItem)
        return true
    }

    override fun onCategorySelected(rankingCategory: RankingView.RankingCategoryItem) {
        rankingViewModel.selectCategory(rankingCategory.category)
    }

    /**
     * The dialog flag is stored even when the item is null, and it is inverted: suppressDialog =
     * true stores false as the should-show value.
     */
    override fun onItemPlaylistAddRequested(rankingItem: RankingView.RankingItem, suppressDialog: Boolean) {
        newPlaylistAttentionDialogViewModel.setShouldShowDialog(suppressDialog.not())
        rankingItem.item?.let { playlistControlViewModel.addItemsToNewPlaylist(listOf(it)) }
    }

    override fun onItemInfoRequested(rankingItem: RankingView.RankingItem) = view.showItemInfo(rankingItem)

    override fun onItemLongPressed(rankingItem: RankingView.RankingItem) = view.showItemOptions(rankingItem)

    /**
     * Without an item, only the options are shown; otherwise the adding mode is loaded, and its
     * result is handled in observeCurrentAddingModel, not here.
     */
    override fun onItemPlayClicked(rankingItem: RankingView.RankingItem) {
        if (rankingItem.item == null) {
            view.showItemOptions(rankingItem)
        } else {
            currentAddingModeViewModel.loadCurrentAddingMode(rankingItem)
        }
    }

    override fun onItemDetailsRequested(rankingItem: RankingView.RankingItem) = view.showItemDetails(rankingItem)

    /**
     * Does the same dispatch as observeCurrentAddingModel, but driven by a PlaybackTiming chosen
     * directly; it returns early and does nothing when the item is null.
     */
    override fun onAddingModeSelected(rankingItem: RankingView.RankingItem, playlistAddingMode: PlaybackTiming) {

        val item = rankingItem.item ?: return
        val items = listOf(item)

        when (playlistAddingMode) {
            PlaybackTiming.NEW -> {
                // NEW adds nothing yet: the row is passed along so that
                // observeAttentionDialogForCreatingNewPlaylist can add the item or show the menu
                // once the necessity is known.
                newPlaylistAttentionDialogViewModel.loadNecessityOfShowingDialog(rankingItem)
            }
            PlaybackTiming.NOW -> {
                playlistControlViewModel.addItemsToQueue(items)
            }
            PlaybackTiming.NEXT -> {
                playlistControlViewModel.addItemsToCurrentPlaylist(items)
            }
            PlaybackTiming.LATER -> {
                playlistControlViewModel.addItemsLater(items)
            }
            else -> {
            }
        }
    }

    /**
     * Hands the stored UDN back to the contents-list presenter as a server selection.
     */
    override fun playRanking() = contentsListPresenter.onServerSelected(serverDeviceUdn)

    override fun onItemActionRequested(rankingItem: RankingView.RankingItem) = view.showItemActions(rankingItem)

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeAppTheme(owner: LifecycleOwner) {
        // Null theme values are ignored, so the view keeps the last theme it was shown.
        appThemeViewModel.appTheme.observe(owner, Observer {
            if (it != null) {
                view.showAppTheme(it)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeAttentionDialogForCreatingNewPlaylist(lifecycleOwner: LifecycleOwner) {
        val necessityResult = newPlaylistAttentionDialogViewModel.necessityResult
        // The value already held when observing starts is not handled again
        var lastResult = necessityResult.value
        necessityResult.observe(lifecycleOwner, Observer { result ->
            if (lastResult !== result) {
                if (result is Result.Success) {
                    // The extra data must be the RankingItem passed to
                    // loadNecessityOfShowingDialog in this class; any other type makes this cast
                    // throw ClassCastException.
                    val rankingItem = result.data.extraData as RankingView.RankingItem
                    if (result.data.isNecessary) {
                        view.showItemMenu(rankingItem)
                    } else {
                        rankingItem.item?.let { playlistControlViewModel.addItemsToNewPlaylist(listOf(it)) }
                    }
                }
            }
            // Updated for every emission, failures included, so the same instance is never handled
            // twice in a row.
            lastResult = result
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeCurrentAddingModel(lifecycleOwner: LifecycleOwner) {
        val currentAddingModeEvents = currentAddingModeViewModel.currentAddingModeEvents
        // The value already held when observing starts is not handled again
        var lastEvent = currentAddingModeEvents.value
        currentAddingModeEvents.observe(lifecycleOwner, Observer { event ->
            if (lastEvent !== event) {
                if (event is Result.Success) {
                    val addingMode = event.data.addingMode
                    // The extra is the RankingItem passed to loadCurrentAddingMode in
                    // onItemPlayClicked; another type makes this cast throw.
                    val rankingItem = event.data.extra as RankingView.RankingItem
                    val item = rankingItem.item
                    if (item != null) {
                        // Built only by the branches that read it, so NEW creates no list; no
                        // locking is needed because LiveData observers run on the main thread.
                        val items by lazy(LazyThreadSafetyMode.NONE) { listOf(item) }
                        when (addingMode) {
                            AddingMode.NEW -> {
                                newPlaylistAttentionDialogViewModel.loadNecessityOfShowingDialog(rankingItem)
                            }
                            AddingMode.NOW -> {
                                playlistControlViewModel.addItemsToQueue(items)
                            }
                            AddingMode.NEXT -> {
                                playlistControlViewModel.addItemsToCurrentPlaylist(items)
                            }
                            AddingMode.LATER -> {
                                playlistControlViewModel.addItemsLater(items)
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            lastEvent = event
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeRankingCategoryItems(owner: LifecycleOwner) {
        rankingViewModel.categories.observe(owner, Observer { categories ->
            if (categories != null) {
                view.showCategories(categories)
            }
        })

        rankingViewModel.selectedCategory.observe(owner, Observer { selectedCategory ->
            if (selectedCategory != null) {
                view.showSelectedCategory(selectedCategory)
                // Each selected category is passed back to the view model after the view shows it.
                rankingViewModel.updateSelectedCategory(selectedCategory)
            }
        })

        // Loading starts only after both category observers are registered in this ON_CREATE pass.
        rankingViewModel.loadCategories()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeRankingItems(owner: LifecycleOwner) {
        rankingViewModel.rankingItems.observe(owner, Observer { rankingItems ->
            if (rankingItems != null) {
                view.showRankingItems(rankingItems)
            }
        })

        rankingViewModel.ohItems.observe(owner, Observer { ohItems ->
            if (ohItems != null) {
                // The OHItem list is shown separately from the ranking rows.
                view.showOHItems(ohItems)
            }
        })

        rankingViewModel.loadRankingItems()
    }

    override fun setServerDeviceUdn(serverDeviceUdn: String) {
        this.serverDeviceUdn = serverDeviceUdn
    }
}
