/*
 * Defines the view-model contract for the item list screen: LiveData for a subtitle, a second
 * title and a Result-wrapped list, plus an action that opens a registration dialog. ItemListData
 * tells a mixed list of any ListItem apart from a list holding only containers. ListItemData
 * supplies the concrete row types. They adapt OpenHome container and item models to the
 * ItemListView row interfaces, and derive their display fields through default parameters.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import app.result.Result
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.AlbumItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.ContainerItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.ListItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.RankingItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView.SongItem

interface ItemListViewModel3 {

    fun openRegistrationDialog(trackId: String, uri: String, isMusic: Boolean, isNotMusic: Boolean)

    val subtitle: LiveData<String>

    val title2: LiveData<String>

    val itemListResult: LiveData<Result<ItemListData>>

    sealed class ItemListData {
        data class MixedItemListData(
            val itemList: List<ListItem>
        ) : ItemListData()

        data class ContainerItemListData(
            val itemList: List<ContainerItem>
        ) : ItemListData()
    }

    sealed class ListItemData : ListItem {
        /**
         * imageUrl is the first album art URI, or an empty string if there is none. childCount is
         * parsed from text, so "12" gives 12 and a missing or non-numeric value gives null.
         */
        data class ContainerItemData(
            val item: OHContainer,
            override val name: String = item.title,
            override val imageUrl: String = item.albumArtURI.firstOrNull()?.toString().orEmpty(),
            override val childCount: Int? = item.childCount?.toIntOrNull(),
        ) : ListItemData(), ContainerItem

        /**
         * number passes through toIntOrNull and back, so "03" becomes "3" and non-numeric text
         * becomes null. duration comes from the first resource only. protocolInfos has no default
         * and must be passed.
         */
        data class SongItemData(
            override val ohItem: OHItem,
            val albumItem: AlbumItem?,
            override val name: String = ohItem.title,
            override val duration: String? = ohItem.resources.firstOrNull()?.formattedDuration,
            override val number: String? = ohItem.originalTrackNumber?.toIntOrNull()?.toString(),
            override val protocolInfos: List<String>,
        ) : ListItemData(), SongItem

        /**
         * Has no defaults, so every display field is set by the caller; items keeps the raw
         * OpenHome items behind the album row.
         */
        data class AlbumItemData(
            val items: List<OHItem>,
            override val title: String,
            override val imageUrl: String,
            override val artistName: String,
            override val isCDContainer: Boolean,
        ) : ListItemData(), AlbumItem

        /**
         * childCount defaults to null when a ranking row has no count.
         */
        data class RankingItemData(
            override val name: String,
            override val imageUrl: String,
            override val childCount: Int? = null
        ) : ListItemData(), RankingItem
    }
}
