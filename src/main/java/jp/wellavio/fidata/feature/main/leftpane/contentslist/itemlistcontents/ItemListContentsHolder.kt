/*
 * Declares a single factory for the RankingItemData list entries of ItemListViewModel3.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

interface ItemListContentsHolder {
    fun createRankingItem(): ItemListViewModel3.ListItemData.RankingItemData
}
