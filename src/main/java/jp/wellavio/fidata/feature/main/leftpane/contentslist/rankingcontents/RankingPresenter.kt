/*
 * Defines the events that the ranking screen passes to its presenter: item taps, long presses and
 * menu choices, category selection, playlist additions and playing the whole ranking. As a
 * LifecycleObserver, the implementation attaches its LiveData observers when the owner reaches
 * ON_CREATE.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView

interface RankingPresenter : LifecycleObserver {
    /**
     * Returns false with no view change when rankingItem.item is null, and returns true after
     * showing the play view.
     */
    fun onItemClicked(rankingItem: RankingView.RankingItem): Boolean
    fun onCategorySelected(rankingCategory: RankingView.RankingCategoryItem)
    fun onItemPlaylistAddRequested(rankingItem: RankingView.RankingItem, suppressDialog: Boolean)
    fun onItemInfoRequested(rankingItem: RankingView.RankingItem)
    fun onItemLongPressed(rankingItem: RankingView.RankingItem)
    fun onItemPlayClicked(rankingItem: RankingView.RankingItem)
    fun onItemDetailsRequested(rankingItem: RankingView.RankingItem)
    fun onAddingModeSelected(rankingItem: RankingView.RankingItem, playlistAddingMode: ItemListView.PlaybackTiming)
    fun playRanking()
    fun onItemActionRequested(rankingItem: RankingView.RankingItem)
    fun setServerDeviceUdn(serverDeviceUdn: String)
}
