/*
 * Declares how a list of OHItems and a CD flag become one album row for the item list.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

/**
 * ListItemData.AlbumItemDataのインスタンスを生成するFactory
 */
interface AlbumItemFactory {
    fun create(ohItems: List<OHItem>, isCd: Boolean): ItemListViewModel3.ListItemData.AlbumItemData
}
