/*
 * A FrameLayout that shows renderers in a vertical RecyclerView, with a check mark on the selected
 * one, or shows a no-renderer label when the list is empty. The constructor inflates the layout
 * into this view, wires the adapter and starts with an empty list. setData passes the list through
 * a DiffUtil pass and switches which of the two children is visible. setSelected and row taps move
 * the check mark, and taps also call the listener. Selection is held only in the adapter and is
 * dropped when a new list no longer contains the selected item.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R

class RendererListView : FrameLayout {

    /**
     * Diffing, indexOf and the check-mark test all compare items with this type's equals.
     */
    interface RendererItem {
        val friendlyName: String
    }

    private val adapter = RendererListAdapter()
    // The inner list shares its id with this view in the screen's layout, so it is looked up below this view.
    private val rendererList: RecyclerView get() = getChildAt(0).findViewById(R.id.rendererList)
    private val noRendererLabel: View get() = findViewById(R.id.noRendererLabel)

    /**
     * There is no single-argument constructor, so the view cannot be built in code from a Context
     * alone.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setUpViews()
    }

    private fun setUpViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.parts_fragment_renderer_select_detail_renderer_list_view, this, true)
        rendererList.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        rendererList.adapter = adapter
        // Seeds the empty state, so the label shows until the first setData.
        setData(emptyList())
    }

    fun setData(list: List<RendererItem>) {
        // submitList also clears the selection when the selected item is missing from the new
        // list, so an empty list always drops it.
        adapter.submitList(list)
        if (list.isEmpty()) {
            rendererList.visibility = View.GONE
            noRendererLabel.visibility = View.VISIBLE
        } else {
            rendererList.visibility = View.VISIBLE
            noRendererLabel.visibility = View.GONE
        }
    }

    fun setOnItemSelectListener(listener: ((RendererItem) -> Unit)?) {
        // A null listener is still wrapped, so taps keep moving the check mark but notify no
        // caller.
        adapter.setOnItemSelectListener { listener?.invoke(it) }
    }

    fun setSelected(item: RendererItem?) {
        adapter.setSelectedItem(item)
    }

    private class RendererListAdapter : RecyclerView.Adapter<RendererListAdapter.RendererViewHolder>() {

        /**
         * The adapter's own copy of the list, replaced in place by submitList. Every notify call
         * uses positions in it.
         */
        private val items = mutableListOf<RendererItem>()
        /**
         * Compared with equals in onBindViewHolder and indexOf. It may hold an item that is not in
         * items, in which case no row shows the mark.
         */
        private var selectedItem: RendererItem? = null
        private var onItemSelectListener: ((item: RendererItem) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RendererViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.parts_fragment_renderer_select_detail_renderer_row,
                    parent,
                    false
                )
            return RendererViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RendererViewHolder, position: Int) {
            val item = items[position]
            holder.rendererName.text = item.friendlyName
            holder.checkMark.visibility = if (item == selectedItem) View.VISIBLE else View.INVISIBLE
            // A fresh click listener on each bind captures this row's current item, so a recycled
            // holder reports the item it now shows.
            holder.itemView.setOnClickListener {
                onItemClick(item, it)
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun submitList(list: List<RendererItem>) {
            // Drop the selection when the selected item is no longer listed
            if (!list.contains(selectedItem)) {
                selectedItem = null
            }
            // The diff is computed against the old contents before items is overwritten, then
            // dispatched as fine-grained changes. For example, old [A, B] and new [B, C] give a
            // removal of A and an insertion of C, with B kept.
            DiffUtil.calculateDiff(RendererDiffCallback(items, list)).run {
                items.clear()
                items.addAll(list)
                dispatchUpdatesTo(this@RendererListAdapter)
            }
        }

        fun setOnItemSelectListener(onItemSelectListener: (item: RendererItem) -> Unit) {
            this.onItemSelectListener = onItemSelectListener
        }

        fun setSelectedItem(item: RendererItem?) {
            // An equal item returns early, so no rows are rebound.
            if (selectedItem == item)
                return
            // Both the old row and the new row are rebound so the mark moves. For example, moving
            // from index 0 to index 2 calls notifyItemChanged(0) and then notifyItemChanged(2). An
            // index of -1 means the item is not listed and is skipped.
            val oldIndex = selectedItem?.let { items.indexOf(it) } ?: -1
            selectedItem = item
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex)
            }
            val newIndex = items.indexOf(item)
            if (newIndex != -1) {
                notifyItemChanged(newIndex)
            }
        }

        private fun onItemClick(item: RendererItem, view: View) {
            // Selection is updated before the listener runs, so the mark has already moved even if
            // the listener closes the screen.
            setSelectedItem(item)
            onItemSelectListener?.invoke(item)
        }

        private class RendererDiffCallback(
            private val oldList: List<RendererItem>,
            private val newList: List<RendererItem>
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int {
                return oldList.size
            }

            override fun getNewListSize(): Int {
                return newList.size
            }

            /**
             * Same item means equal objects. areContentsTheSame then checks only the name, since
             * the name is the only item text a row shows.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition] == newList[newItemPosition]
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].friendlyName == newList[newItemPosition].friendlyName
            }
        }

        class RendererViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val rendererName: TextView = itemView.findViewById(R.id.rendererName)
            val checkMark: ImageView = itemView.findViewById(R.id.checkMark)
        }
    }

}
