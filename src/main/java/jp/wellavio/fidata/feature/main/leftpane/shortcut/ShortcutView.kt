/*
 * Shows shortcut items as a horizontal list that can be reordered by dragging, with the selected
 * item drawn in the selected theme color and an underlined title. The owner pushes a whole list
 * plus selection through replaceItems. The private adapter keeps its own copy of both and lets
 * DiffUtil decide which rows to rebind. Taps leave through the item-selected listener. A drag
 * reorders the adapter at once, and only when it ends is the new order reported through the
 * order-change listener.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import android.content.Context
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableSelectableTextView

class ShortcutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * The tap callback reads itemSelectedListener at tap time, so a listener set after
     * construction still takes effect; until one is set, taps do nothing.
     */
    private val adapter = ShortcutRecycleViewAdapter(
        onItemSelectListener = { shortcutItem ->
            itemSelectedListener?.invoke(shortcutItem)
        },
    )
    private var itemSelectedListener: ((shortcutItem: ShortcutDisplay.ShortcutItemInfo) -> Unit)? = null
    private var orderChangeListener: ((shortcutList: List<ShortcutDisplay.ShortcutItemInfo>) -> Unit)? = null

    init {
        itemAnimator = null
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setAdapter(adapter)

        // Drag steps reorder the adapter directly; the order-change listener hears about it only
        // once, from clearView.
        ItemTouchHelper(
            ShortcutDragCallback(
                onOrderChangeListener = {
                    orderChangeListener?.invoke(it)
                }
            )
        ).attachToRecyclerView(this)
    }

    /**
     * Replaces list and selection while keeping the first visible row at the same horizontal
     * offset. For example, if row 3 is first visible with its left edge at 40 and paddingLeft is
     * 16, then after the diff the view scrolls back to row 3 with offset 24.
     */
    fun replaceItems(shortcutList: List<ShortcutDisplay.ShortcutItemInfo>, selectedItem: ShortcutDisplay.ShortcutItemInfo?) {
        val manager = layoutManager as LinearLayoutManager

        // Keep the scroll position across the update
        val p = manager.findFirstVisibleItemPosition()
        var o = 0
        getChildAt(0)?.let { firstChild ->
            o = firstChild.left - paddingLeft
        }

        adapter.updateItems(shortcutList, selectedItem)

        manager.scrollToPositionWithOffset(p, o)
    }

    fun setOnItemSelectedListener(listener: (shortcutItem: ShortcutDisplay.ShortcutItemInfo) -> Unit) {
        itemSelectedListener = listener
    }

    fun setOnOrderChangeListener(listener: (shortcutList: List<ShortcutDisplay.ShortcutItemInfo>) -> Unit) {
        orderChangeListener = listener
    }

    /**
     * Works in two passes: attached rows are recolored right away, then the adapter stores the
     * theme so rebound and later-bound rows use it.
     */
    fun setThemeColor(theme: AppTheme) {
        for (i in 0 until childCount) {
            // Each attached row's root must be a ViewGroup or this cast throws; only its direct
            // children are checked for themable text views.
            val item = getChildAt(i) as ViewGroup
            for (t in 0 until item.childCount) {
                val child = item.getChildAt(t)
                if (child is ThemeColorSwitchableSelectableTextView) {
                    child.setThemeColor(theme)
                }
            }
        }
        adapter.applyThemeColor(theme)
    }

    private class ShortcutDragCallback(private val onOrderChangeListener: (List<ShortcutDisplay.ShortcutItemInfo>) -> Unit) : ItemTouchHelper.SimpleCallback(
        ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT,
        ItemTouchHelper.LEFT
    ) {
        /**
         * Moves the dragged item into the target slot by swapping one step at a time, then diffs
         * the result with the selection unchanged. For example, moving 1 to 3 in [A, B, C, D]
         * swaps (1,2) then (2,3), giving [A, C, D, B].
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val adapter = recyclerView.adapter as ShortcutRecycleViewAdapter

            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            // A copy is reordered, so the adapter's own list still holds the old order when
            // setItems snapshots it for the diff.
            val items = adapter.getItems().toMutableList()
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(items, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(items, i, i - 1)
                }
            }
            adapter.updateItems(items, adapter.getSelectedItem())

            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // no-op
        }

        /**
         * Runs when the interaction ends and passes the adapter's live backing list, not a copy.
         */
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            val adapter = recyclerView.adapter as ShortcutRecycleViewAdapter
            onOrderChangeListener(adapter.getItems())

            super.clearView(recyclerView, viewHolder)
        }
    }

    private class ShortcutRecycleViewAdapter(private val onItemSelectListener: (ShortcutDisplay.ShortcutItemInfo) -> Unit) : RecyclerView.Adapter<ShortcutRecycleViewAdapter.ShortcutViewHolder>() {
        private val items = mutableListOf<ShortcutDisplay.ShortcutItemInfo>()
        private var selectedItem: ShortcutDisplay.ShortcutItemInfo? = null

        private var themeColor: AppTheme = AppTheme.default

        /**
         * Snapshots the old list before changing it, then diffs old against new so only moved,
         * inserted, removed or selection-affected rows are rebound.
         */
        private fun setItems(newItems: List<ShortcutDisplay.ShortcutItemInfo>, oldSelectedItem: ShortcutDisplay.ShortcutItemInfo?, newSelectedItem: ShortcutDisplay.ShortcutItemInfo?) {
            val oldList = items.toList()
            // Skips the copy when the caller passes the adapter's own list back, since clearing it
            // first would also empty the source.
            if (newItems !== items) {
                items.clear()
                items.addAll(newItems)
            }

            selectedItem = newSelectedItem
            DiffUtil.calculateDiff(
                ShortcutDiffCallback(
                    oldList = oldList,
                    newList = items,
                    oldSelectedItem = oldSelectedItem,
                    newSelectedItem = newSelectedItem
                )
            ).dispatchUpdatesTo(this)
        }

        fun getSelectedItem(): ShortcutDisplay.ShortcutItemInfo? {
            return selectedItem
        }

        fun getItems(): List<ShortcutDisplay.ShortcutItemInfo> {
            return items
        }

        override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
            val item = items[holder.adapterPosition]
            holder.itemView.setOnClickListener {
                onItemSelectListener(item)
            }

            // Selection is matched by equality; for ShortcutItemData items, data-class equality
            // compares all four fields.
            if (item == selectedItem) {
                holder.titleView.setSelectedThemeColor(themeColor)
                val spannableTitle = SpannableString(item.title)
                spannableTitle.setSpan(UnderlineSpan(), 0, spannableTitle.length, 0)
                holder.titleView.text = spannableTitle

            } else {
                holder.titleView.setThemeColor(themeColor)
                holder.titleView.text = item.title
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
            // create a new view
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.parts_fragment_shortcut_view_item, parent, false)

            return ShortcutViewHolder(view)
        }

        fun updateItems(newItems: List<ShortcutDisplay.ShortcutItemInfo>, newSelectedItem: ShortcutDisplay.ShortcutItemInfo?) {
            val oldSelectedItem = selectedItem
            setItems(newItems, oldSelectedItem, newSelectedItem)
        }

        /**
         * Rebinding every row lets the theme reach rows that were not attached during
         * setThemeColor. The selected row is notified again only while it is still in the list.
         */
        fun applyThemeColor(theme: AppTheme) {
            themeColor = theme
            notifyDataSetChanged()
            selectedItem?.let { item ->
                val index = items.indexOf(item)
                if (index != -1) {
                    notifyItemChanged(index)
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class ShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: ThemeColorSwitchableSelectableTextView = itemView.findViewById(R.id.title)
        }

        private class ShortcutDiffCallback(
            private val oldList: List<ShortcutDisplay.ShortcutItemInfo>,
            private val newList: List<ShortcutDisplay.ShortcutItemInfo>,
            private val oldSelectedItem: ShortcutDisplay.ShortcutItemInfo?,
            private val newSelectedItem: ShortcutDisplay.ShortcutItemInfo?
        ) : DiffUtil.Callback() {
            /**
             * Identity is whole-item equality, so for data-class items a changed title counts as a
             * removal plus an insertion, not an in-place change.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition] == newList[newItemPosition]
            }

            // The previously and newly selected items are always rebound so their highlight is updated
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return (oldList[oldItemPosition] != oldSelectedItem) && (newList[newItemPosition] != newSelectedItem)
            }

            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }
        }
    }
}
