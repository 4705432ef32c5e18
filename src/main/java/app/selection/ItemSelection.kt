package app.selection

import d.q.e.t

/**
 * SelectionFactory casts the RecyclerView adapter to this type, so the adapter must implement it.
 */
internal interface ItemSelection<T> {
    val keyProvider: t<T>
    fun beginSelection()
    fun setItemSelected(item: T, selected: Boolean, notifyChanged: Boolean)
    fun reset()
    fun isSelected(item: T): Boolean
}
