/*
 * Declares the single operation that turns an OHContainer into a container list item;
 * DefaultContainerItemProvider implements it by choosing an icon.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHContainer
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3.ListItemData.ContainerItemData as ContainerItem

interface ContainerItemProvider {
    fun createItem(ohContainer: OHContainer): ContainerItem
}
