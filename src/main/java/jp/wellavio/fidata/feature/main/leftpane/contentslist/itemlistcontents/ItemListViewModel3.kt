package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import app.result.d_2
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListItems.AlbumItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListItems.ContainerItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListItems.ListItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListItems.RankingItem
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListItems.SongItem
import kotlin.a0.R
import kotlin.a0.T

interface ItemListViewModel3 {

    fun openRegistrationDialog(trackId: String, uri: String, isMusic: Boolean, isNotMusic: Boolean)

    val subtitle: LiveData<String>

    val title2: LiveData<String>

    val itemListResult: LiveData<d_2<ItemListData>>

    /**
     * Two list shapes: MixedItemListData may hold any ListItem, while ContainerItemListData holds
     * only ContainerItem entries.
     */
    sealed class ItemListData {
        data class MixedItemListData(
            val itemList: List<ListItem>
        ) : ItemListData()

        data class ContainerItemListData(
            val itemList: List<ContainerItem>
        ) : ItemListData()
    }

    sealed class ItemData : ListItem {
        data class ContainerItemData(
            val ohContainer: OHContainer,
            override val name: String = ohContainer.title,
            override val imageUrl: String = ohContainer.albumArtURI.R().toString(),
            override val childCount: Int? = ohContainer.childCount?.toIntOrNull(),
        ) : ItemData(), ContainerItem

        data class SongItemData(
            override val ohItem: OHItem,
            val albumItem: AlbumItem?,
            override val name: String = ohItem.title,
            override val duration: String? = ohItem.resources.T()?.formattedDuration,
            override val number: String? = ohItem.originalTrackNumber?.toIntOrNull()?.toString(),
            override val protocolInfos: List<String>,
        ) : ItemData(), SongItem

        data class AlbumItemData(
            val ohItems: List<OHItem>,
            override val title: String,
            override val imageUrl: String,
            override val artistName: String,
            override val isCDContainer: Boolean,
        ) : ItemData(), AlbumItem

        data class RankingItemData(
            override val name: String,
            override val imageUrl: String,
            override val childCount: Int? = null
        ) : ItemData(), RankingItem
    }
}
