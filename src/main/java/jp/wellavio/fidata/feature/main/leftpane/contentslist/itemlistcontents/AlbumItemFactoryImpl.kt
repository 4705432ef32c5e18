/*
 * Builds an album row from the first OHItem of a group, filling in fallback artwork and artist,
 * and keeps the whole list inside the row.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import app.resource.ResourceUriProvider
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

// Boolean の “アルバムがCD種別か” を渡す。
class AlbumItemFactoryImpl(private val resourceUrlGenerator: ResourceUriProvider) : AlbumItemFactory {

    override fun create(ohItems: List<OHItem>, cdContainer: Boolean): ItemListViewModel3.ListItemData.AlbumItemData {
        // The list must be non-empty, because first() throws on an empty list.
        val item = ohItems.first()
        val albumTitle = item.album
        val albumArtUri =
            item.albumArtURI.firstOrNull()?.toString() ?: resourceUrlGenerator.getResourceUri(R.drawable.ic_container_none)
        // An empty album artist falls back to the track artist.
        val albumArtist = item.albumArtist.ifEmpty { item.artist }

        return ItemListViewModel3.ListItemData.AlbumItemData(ohItems, albumTitle, albumArtUri, albumArtist, cdContainer)
    }
}
