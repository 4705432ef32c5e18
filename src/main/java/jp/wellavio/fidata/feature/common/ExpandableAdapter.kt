/*
 * Shows groups and their children in one RecyclerView by flattening them into a list of ItemType
 * rows. Subclasses report group and child counts and call rebuildItemTypes or rebuildAndNotify
 * after the data changes. Binding converts a flat position back into group and child indexes by
 * scanning that list. The list therefore has to be rebuilt before RecyclerView asks for positions
 * past its old size.
 */
package jp.wellavio.fidata.feature.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class ExpandableAdapter<GVH : RecyclerView.ViewHolder, CVH : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Flattened row types: each group entry followed by its child entries
    private val itemTypes = mutableListOf<ItemType>()

    abstract fun getGroupCount(): Int

    abstract fun getChildCount(groupIndex: Int): Int

    abstract fun onCreateGroupViewHolder(parent: ViewGroup): GVH

    abstract fun onCreateChildViewHolder(parent: ViewGroup): CVH

    abstract fun onBindGroupViewHolder(holder: GVH, groupIndex: Int)

    protected abstract fun onBindChildViewHolder(holder: CVH, groupIndex: Int, childIndex: Int)

    /**
     * For child counts [2, 1], this produces [GROUP, CHILD, CHILD, GROUP, CHILD]. It then
     * refreshes every row.
     */
    protected fun rebuildItemTypes() {
        itemTypes.clear()
        repeat(getGroupCount()) { groupIndex ->
            itemTypes.add(ItemType.GROUP)
            itemTypes.addAll((0 until getChildCount(groupIndex)).map { ItemType.CHILD })
        }
        notifyDataSetChanged()
    }

    /**
     * Rebuilds like rebuildItemTypes but notifies the removal of the row at position instead of all rows.
     * NO_POSITION skips that call.
     */
    protected fun rebuildAndNotify(position: Int) {
        itemTypes.clear()
        repeat(getGroupCount()) { groupIndex ->
            itemTypes.add(ItemType.GROUP)
            itemTypes.addAll((0 until getChildCount(groupIndex)).map { ItemType.CHILD })
        }
        if (position != RecyclerView.NO_POSITION) {
            notifyItemRemoved(position)
        }
    }

    /**
     * Walks back to the nearest GROUP row and returns the distance minus one. For [G, C, C, G, C],
     * position 2 gives 2 - 0 - 1 = 1. Position 0 has no earlier row and gives NO_POSITION.
     */
    protected fun getChildIndex(position: Int): Int {
        var lastGroupPosition = position - 1
        while (lastGroupPosition >= 0) {
            if (itemTypes[lastGroupPosition] == ItemType.GROUP) {
                return position - lastGroupPosition - 1
            }
            lastGroupPosition--
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Out-of-range indexes give -1. Otherwise the result adds count + 1 for each earlier group,
     * then childIndex. With counts [2, 3], group 1 and child 1 give 3 + 1 = 4.
     */
    protected fun getFlatPosition(groupIndex: Int, childIndex: Int): Int {
        return if (groupIndex >= getGroupCount() || childIndex >= getChildCount(groupIndex)) {
            -1
        } else {
            var ret = 0
            for (i in 0..groupIndex) {
                ret += if (i == groupIndex) childIndex
                else getChildCount(i) + 1
            }
            ret
        }
    }

    protected fun getGroupAndChildPosition(position: Int): Pair<Int, Int> =
        Pair(getGroupIndex(position), getChildIndex(position))

    /**
     * Counts GROUP rows from 0 through position and subtracts one. For [G, C, C, G, C], position 4
     * gives 1.
     */
    protected fun getGroupIndex(position: Int): Int = when {
        position == 0 -> 0
        else -> {
            var groupInx = -1
            var currPos = 0
            while (currPos <= position) {
                if (itemTypes[currPos++] == ItemType.GROUP) groupInx++
            }
            groupInx
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (ItemType.fromIndex(viewType)) {
            ItemType.GROUP -> onCreateGroupViewHolder(parent)
            ItemType.CHILD -> onCreateChildViewHolder(parent)
        }

    /**
     * Final, so every bind goes through the index lookup. The casts assume onCreateViewHolder
     * returned the matching holder type.
     */
    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val groupIndex = getGroupIndex(position)
        when (itemTypes[position]) {
            ItemType.GROUP -> {
                @Suppress("UNCHECKED_CAST")
                onBindGroupViewHolder(holder as GVH, groupIndex)
            }
            ItemType.CHILD -> {
                val childIndex = getChildIndex(position)
                @Suppress("UNCHECKED_CAST")
                onBindChildViewHolder(holder as CVH, groupIndex, childIndex)
            }
        }
    }

    final override fun getItemCount() = itemTypes.size

    final override fun getItemViewType(position: Int) = itemTypes[position].index

}
