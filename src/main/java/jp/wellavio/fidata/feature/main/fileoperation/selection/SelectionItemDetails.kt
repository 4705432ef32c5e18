/*
 * Item details that pair an adapter position with its FileItem, which also serves as the selection
 * key. Two details are equal only when both the position and the item are equal. The hash combines
 * the same two values.
 */
package jp.wellavio.fidata.feature.main.fileoperation.selection

import androidx.recyclerview.selection.ItemDetailsLookup
import jp.wellavio.fidata.feature.main.fileoperation.FileItemContracts

class SelectionItemDetails(
    private val position: Int,
    private val item: FileItemContracts.FileItem,
) : ItemDetailsLookup.ItemDetails<FileItemContracts.FileItem>() {

    override fun getPosition(): Int = position

    override fun getSelectionKey(): FileItemContracts.FileItem = item

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectionItemDetails) return false

        if (position != other.position) return false
        if (item != other.item) return false

        return true
    }

    override fun hashCode(): Int {
        var result = position
        // For example, position 2 and an item hash of 5 give 31 * 2 + 5 = 67.
        result = 31 * result + item.hashCode()
        return result
    }

    override fun toString(): String = "ItemDetails(position=$position, item=$item)"
}
