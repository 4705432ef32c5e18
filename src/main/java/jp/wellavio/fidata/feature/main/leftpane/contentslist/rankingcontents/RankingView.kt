/*
 * Declares what the ranking screen can display and the data types it shows. Each RankingCategory
 * carries a fixed integer code, a string resource for its title and a JSON file name tied to it.
 * RankingItem rows may carry an OHItem, and the presenter acts on a row only when one is present.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.AppTheme

interface RankingView {
    fun showItemDetails(rankingItem: RankingItem)
    fun showItemActions(rankingItem: RankingItem)
    fun showAppTheme(appTheme: AppTheme)
    fun showCategories(categories: List<RankingCategoryItem>)
    fun showSelectedCategory(category: RankingCategory)
    fun showItemMenu(rankingItem: RankingItem)
    fun showRankingItems(rankingItems: List<RankingItem>)
    fun showOHItems(ohItems: List<OHItem>)
    fun showItemPlay(rankingItem: RankingItem)
    fun showItemInfo(rankingItem: RankingItem)
    fun showItemOptions(rankingItem: RankingItem)

    /**
     * rawValue follows declaration order, from 0 to 5, and is the value that fromRawValue looks
     * up.
     */
    enum class RankingCategory(val rawValue: Int) {
        hougaku(0),
        yougaku(1),
        tv_cinema_anime(2),
        jazz(3),
        classic(4),
        easylistening(5);

        companion object {
            /**
             * Scans every constant for a matching code; a value outside 0..5, for example 6, makes
             * first throw NoSuchElementException.
             */
            fun fromRawValue(rawValue: Int): RankingCategory {
                return values().first { it.rawValue == rawValue }
            }
        }

        // This when is exhaustive over the enum, as is the one in fileName, so adding a constant
        // fails compilation until both mappings cover it.
        val titleResId: Int
            get() = when (this) {
                hougaku -> R.string.ranking_category_japanese
                yougaku -> R.string.ranking_category_oversea
                tv_cinema_anime -> R.string.ranking_category_cinema
                jazz -> R.string.ranking_category_jazz
                classic -> R.string.ranking_category_classic
                easylistening -> R.string.ranking_category_easylistening
            }

        val fileName: String
            get() = when (this) {
                hougaku -> "hougaku.json"
                yougaku -> "yougaku.json"
                tv_cinema_anime -> "tv_cinema_anime.json"
                jazz -> "jazz.json"
                classic -> "classic.json"
                easylistening -> "easylistening.json"
            }
    }

    interface RankingCategoryItem {
        val title: String
        val category: RankingCategory
    }

    interface RankingItem {
        val title: String
        val album: String
        val artist: String
        /**
         * Mutable and nullable: with a null item, the presenter returns false on click, shows
         * options on play and skips playlist additions.
         */
        var item: OHItem?
    }
}
