/*
 * Shows a non-scrolling list of servers by friendly name, with a check mark on at most one
 * selected row and a message in place of the list when it is empty. The inner adapter holds the
 * rows and the selected item. Each call to setData runs a DiffUtil pass against the previous rows,
 * and setSelected redraws only the rows that gain or lose the mark. Tapping a row only reports it
 * through the listener; the mark moves only when setSelected is called.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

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

class ServerListView : FrameLayout {
    private val adapter = ServerListAdapter()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Uses a vertical LinearLayoutManager whose scrolling is turned off, so the list lays out all
     * of its rows at once.
     */
    private fun initView() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.parts_fragment_server_select_detail_server_list_view, this, true)

        // The list is laid out without scrolling of its own
        findViewById<RecyclerView>(R.id.serverList)
            .layoutManager = object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }
        // With nested scrolling off, the RecyclerView does not take part in nested scroll with a
        // parent.
        findViewById<RecyclerView>(R.id.serverList)
            .isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.serverList)
            .adapter = adapter

        // Starting with an empty list shows the empty message until real data arrives.
        setData(emptyList())
    }

    /**
     * The adapter is updated before visibility, so the list already holds its new rows when it is
     * made visible.
     */
    fun setData(list: List<ServerSelectDetailView.ItemData>) {
        adapter.submitList(list)
        if (list.isEmpty()) {
            findViewById<RecyclerView>(R.id.serverList).visibility = GONE
            findViewById<TextView>(R.id.emptyMessageText).visibility = VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.serverList).visibility = VISIBLE
            findViewById<TextView>(R.id.emptyMessageText).visibility = GONE
        }
    }

    /**
     * A null listener still installs a wrapper, which then ignores taps.
     */
    fun setOnItemSelectListener(listener: ((item: ServerSelectDetailView.ItemData) -> Unit)?) {
        adapter.setOnItemSelectListener {
            listener?.invoke(it)
        }
    }

    fun setSelected(item: ServerSelectDetailView.ItemData?) {
        adapter.setSeletedItem(item)
    }

    /**
     * Holds its own copy of the rows and a selected item compared by equals; onItemSelect and
     * selectedItem start as null.
     */
    private class ServerListAdapter : RecyclerView.Adapter<ServerListAdapter.ServerListViewHolder>() {
        private val items = mutableListOf<ServerSelectDetailView.ItemData>()
        private var onItemSelect: ((item: ServerSelectDetailView.ItemData) -> Unit)? = null
        private var selectedItem: ServerSelectDetailView.ItemData? = null

        /**
         * The selection is dropped when the new list has no equal item. For example, with [A, B]
         * shown, B selected and [A, C] submitted, the selection becomes null and the diff removes
         * B's row, so no separate redraw is needed.
         */
        fun submitList(newItems: List<ServerSelectDetailView.ItemData>) {
            if (!newItems.contains(selectedItem)) {
                selectedItem = null
            }

            // oldItems is the same list object as items, so the diff has to be calculated,
            // synchronously, before items.clear(); calculating it after the clear would compare
            // against an empty list.
            val oldItems = items
            val result = DiffUtil.calculateDiff(DiffCallback(oldItems, newItems))
            // The rows are replaced before dispatchUpdatesTo, so any bind it triggers reads the
            // new list.
            items.clear()
            items.addAll(newItems)
            result.dispatchUpdatesTo(this)
        }

        /**
         * Redraws the row losing the mark and the row gaining it. For example, with A at 0
         * selected, selecting C at 2 rebinds rows 0 and 2. Selecting null redraws only the old
         * row, and selecting the current item does nothing.
         */
        fun setSeletedItem(item: ServerSelectDetailView.ItemData?) {
            if (selectedItem == item) {
                // このアイテムは選択されている
                return
            }

            // 過去に選択していたアイテムは未選択状態にする
            val oldItem = selectedItem
            selectedItem = item
            items.indexOfFirst { it == oldItem }.takeIf { it != -1 }?.let {
                notifyItemChanged(it)
            }

            items.indexOf(item).takeIf { it != -1 }?.let {
                notifyItemChanged(it)
            }
        }

        fun setOnItemSelectListener(listener: (item: ServerSelectDetailView.ItemData) -> Unit) {
            onItemSelect = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerListViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(
                R.layout.parts_fragment_server_select_detail_server_list_view_item,
                parent,
                false
            )
            return ServerListViewHolder(view)
        }

        /**
         * Rebinding also replaces the click listener, so each row's listener always holds that
         * row's current item.
         */
        override fun onBindViewHolder(holder: ServerListViewHolder, position: Int) {
            val item = items[position]

            holder.server_name.text = item.friendlyName
            // INVISIBLE keeps the check mark's space, so names stay aligned whether or not a row
            // is marked.
            holder.check_mark.visibility = if (item == selectedItem) View.VISIBLE else View.INVISIBLE

            holder.itemView.setOnClickListener { view ->
                handleItemClick(item, view)
            }
        }

        /**
         * Only forwards the item; it does not change selectedItem, so the mark moves only through
         * setSeletedItem.
         */
        private fun handleItemClick(item: ServerSelectDetailView.ItemData, view: View?) {
            onItemSelect?.invoke(item)
        }

        override fun getItemCount(): Int = items.size

        class ServerListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val server_name: TextView = view.findViewById(R.id.serverName)
            val check_mark: ImageView = view.findViewById(R.id.checkMark)
        }

        /**
         * Rows with the same friendlyName count as the same item, and one whose other fields
         * differ gets a change update instead of a remove and insert; two entries that share a
         * name cannot be told apart by this check.
         */
        private class DiffCallback(
            private val oldList: List<ServerSelectDetailView.ItemData>,
            private val newList: List<ServerSelectDetailView.ItemData>
        ) : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size

            override fun getNewListSize(): Int = newList.size

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition] == newList[newItemPosition]
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].friendlyName == newList[newItemPosition].friendlyName
            }
        }
    }

}
