/*
 * Base RecyclerView adapter that keeps selection state itself, in a map from item to Boolean, and
 * binds that state into each row. beginSelection arms a gesture, the gesture's first
 * setItemSelected call fixes the state applied to every later item, and reset ends the gesture.
 */
package app.selection

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.selection.ItemKeyProvider

internal abstract class SelectionAdapter<Item, VH : RecyclerView.ViewHolder> :
    RecyclerView.Adapter<VH>(), ItemSelection<Item> {
    override val keyProvider: ItemKeyProvider<Item> =
        object : ItemKeyProvider<Item>(ItemKeyProvider.SCOPE_CACHED) {
            override fun getKey(position: Int): Item? {
                return getItemAt(position)
            }

            override fun getPosition(key: Item): Int {
                return this@SelectionAdapter.getPosition(key)
            }
        }


    final override fun onBindViewHolder(holder: VH, position: Int) {
        val key = getItemAt(position)
        // Items that were never touched have no map entry and bind as unselected.
        val isSelected = selectionMap[key]
        bindSelectionState(holder, position, isSelected ?: false)
    }

    abstract fun isSelectable(): Boolean
    abstract fun getItemAt(position: Int): Item
    abstract fun getPosition(key: Item): Int
    abstract fun bindSelectionState(holder: VH, position: Int, selected: Boolean)
    abstract fun onSelectionChanged()

    open fun clearSelection() {
        // Only keys that are currently selected get a row refresh.
        val keys = selectionMap.filter { it.value }.map { it.key }
        for (key in keys) {
            selectionMap[key] = false
            notifyItemChanged(getPosition(key), "Selection-Changed")
        }

        selectionMap.clear() //Clean up all false-mapped items
    }

    /**
     * Clears first, so the result holds exactly the given keys. clearSelection does not call
     * onSelectionChanged; only the end of this method does.
     */
    open fun setSelectedItems(keys: List<Item>) {
        clearSelection()
        for (key in keys) {
            selectionMap[key] = true
            notifyItemChanged(getPosition(key), "Selection-Changed")
        }
        onSelectionChanged()
    }

    fun getSelectedItems(): List<Item> =
        selectionStates.asSequence().filter { it.value }.map { it.key }.toList()
    val selectionStates: Map<Item, Boolean>
        get() = selectionMap
    private val selectionMap: HashMap<Item, Boolean> = HashMap()
    private var startPending = false
    private var modeLocked = false
    private var toggleMode = false
    public override fun beginSelection() {
        modeLocked = false
        startPending = true
    }

    public override fun setItemSelected(key: Item, nextState: Boolean, notifyChanged: Boolean) {
        // When the adapter is not selectable, nothing changes and onSelectionChanged is not
        // called.
        if (!this.isSelectable()) {
            return
        }
        val defaultState: Boolean? = selectionMap.get(key)
        // The first item of a selection gesture fixes the state given to every following item
        val toggledState = if (modeLocked) this.toggleMode else if (defaultState != null) !defaultState else nextState
        // Example: if the gesture's first item maps to true, it becomes false and toggleMode is
        // set to false, so every later item is set false whatever nextState says. Outside a
        // gesture, each call flips a mapped item or takes nextState for an unmapped one.
        if (startPending) {
            toggleMode = toggledState
            startPending = false
            modeLocked = true
        }
        selectionMap[key] = toggledState
        if (notifyChanged) {
            val position = getPosition(key)
            notifyItemChanged(position, "Selection-Changed")
        }
        onSelectionChanged()
    }

    /**
     * Ends the gesture but keeps the selection map.
     */
    public override fun reset() {
        startPending = false
        modeLocked = false
    }

    public override fun isSelected(key: Item): Boolean {
        return selectionMap.get(key) ?: false
    }
}
