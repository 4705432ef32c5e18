/*
 * Supplies the ranking entry for the item list, using the localized ranking label and a URI for
 * the bundled ranking drawable.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.content.Context
import app.resource.ResourceUriProvider
import jp.wellavio.fidata.R

class RankingContentsProvider(
    private val context: Context,
    private val resourceUrlGenerator: ResourceUriProvider
) : ItemListContentsHolder {

    /**
     * Builds a new RankingItemData on each call.
     */
    override fun createRankingItem(): ItemListViewModel3.ListItemData.RankingItemData {
        return ItemListViewModel3.ListItemData.RankingItemData(
            name = context.getString(R.string.ranking),
            imageUrl = resourceUrlGenerator.getResourceUri(R.drawable.ranking)
        )
    }
}
