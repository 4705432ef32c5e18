/*
 * Selection operations that SelectionFactory and SelectionTracker drive on a RecyclerView adapter,
 * plus its key provider.
 */
package app.selection

import androidx.recyclerview.selection.ItemKeyProvider

internal interface ItemSelection<T> {
    val keyProvider: ItemKeyProvider<T>
    fun beginSelection()
    fun setItemSelected(item: T, selected: Boolean, notifyChanged: Boolean)
    fun reset()
    fun isSelected(item: T): Boolean
}
