/*
 * Declares the ranking data source that the presenter observes: streams for categories, the
 * selected category, ranking rows and OHItems, plus commands to load and select. Its data classes
 * implement the view's row and category interfaces.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

interface RankingViewModel {
    fun loadRankingItems()
    fun updateSelectedCategory(category: RankingView.RankingCategory)

    val categories: LiveData<List<RankingView.RankingCategoryItem>>

    fun loadCategories()

    val ohItems: LiveData<List<OHItem>>
    val rankingItems: LiveData<List<RankingView.RankingItem>>
    val selectedCategory: LiveData<RankingView.RankingCategory>

    fun selectCategory(category: RankingView.RankingCategory)

    /**
     * ranking is not part of the RankingItem interface; because item is a var in the primary
     * constructor, setting it changes equals and hashCode.
     */
    data class RankingItemData(
        val ranking: String,
        override val title: String,
        override val album: String,
        override val artist: String,
        override var item: OHItem? = null,
    ) : RankingView.RankingItem

    data class RankingCategoryData(
        override val title: String,
        override val category: RankingView.RankingCategory,
    ) : RankingView.RankingCategoryItem
}
