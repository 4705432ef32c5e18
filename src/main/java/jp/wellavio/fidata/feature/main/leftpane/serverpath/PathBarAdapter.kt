/*
 * Backs a horizontal path bar whose root item is drawn as an image cell and whose container and
 * ranking items are drawn as text cells showing their title. updatePathItems diffs the held list
 * against the new one, replaces its contents in place and dispatches only the changed positions.
 * The theme kept by setFidataAppTheme is applied to each cell as it is bound. Taps are passed to
 * the registered listener with the item bound to that cell.
 */
package jp.wellavio.fidata.feature.main.leftpane.serverpath

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class PathBarAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mutated in place by updatePathItems. getPathItemsCopy hands out a new list, so callers
     * cannot change the adapter's data behind its back.
     */
    private var pathItems = mutableListOf<ServerPathView.PathItem>()
    private var onItemClickListener: ((item: ServerPathView.PathItem) -> Unit)? = null
    private val inflater = LayoutInflater.from(context)
    /**
     * Applied on every bind. It stays at AppTheme.default until setFidataAppTheme is called.
     */
    private var fidataAppTheme: AppTheme =
        AppTheme.default

    fun getPathItemsCopy(): List<ServerPathView.PathItem> =
        mutableListOf<ServerPathView.PathItem>().also { mutableList ->
            mutableList.addAll(pathItems)
        }

    fun setOnItemClickListener(listener: (item: ServerPathView.PathItem) -> Unit) {
        this.onItemClickListener = listener
    }

    fun updatePathItems(pathItems: List<ServerPathView.PathItem>) {
        // The diff must run before clear(), because the callback holds this same list object as
        // its old list. Clearing first would make every item look newly inserted.
        DiffUtil.calculateDiff(PathItemDiffCallback(this.pathItems, pathItems)).also { result ->
            this.pathItems.clear()
            this.pathItems.addAll(pathItems)
            result.dispatchUpdatesTo(this)
        }
    }

    fun setFidataAppTheme(fidataAppTheme: AppTheme) {
        this.fidataAppTheme = fidataAppTheme
        // Rebinds every row, so cells that are not on screen also pick up the new theme when they
        // are bound again.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = pathItems.size

    /**
     * For example, a RootPathItem gives 0, while a ContainerPathItem or a RankingPathItem gives 1.
     */
    override fun getItemViewType(position: Int): Int =
        ItemViewType.fromPathItem(pathItems[position]).id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemViewType = ItemViewType.fromId(viewType)
        val itemView = inflater.inflate(itemViewType.layoutRes, parent, false)
        return when (itemViewType) {
            ItemViewType.ROOT -> ImagePathViewHolder(itemView)
            ItemViewType.CONTAINER -> TextPathViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = pathItems[position]
        (holder as PathItemBinder).bind(item, fidataAppTheme)
        // The listener is read when the tap happens, so one set after binding is still used. A
        // null listener makes the tap a no-op.
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(item) }
    }

    /**
     * onBindViewHolder casts every holder to this interface, so each holder created in
     * onCreateViewHolder must implement it.
     */
    private interface PathItemBinder {
        fun bind(pathItem: ServerPathView.PathItem, fidataAppTheme: AppTheme)
    }

    /**
     * id is the value returned as the RecyclerView view type. layoutRes is the layout inflated for
     * that type.
     */
    private enum class ItemViewType(val id: Int, @LayoutRes val layoutRes: Int) {
        ROOT(0, R.layout.parts_fragment_server_path_root_path_item),
        CONTAINER(1, R.layout.parts_fragment_server_path_container_path_item);

        companion object {
            /**
             * An id that no entry has throws instead of falling back to a default.
             */
            fun fromId(id: Int): ItemViewType = values().find { it.id == id }
                ?: throw IllegalStateException("invalid id. id=$id")

            /**
             * Ranking items reuse the container layout. Any other PathItem implementation throws.
             */
            fun fromPathItem(pathItem: ServerPathView.PathItem): ItemViewType =
                when (pathItem) {
                    is ServerPathView.RootPathItem -> ROOT
                    is ServerPathView.ContainerPathItem -> CONTAINER
                    is ServerPathView.RankingPathItem -> CONTAINER
                    else -> throw IllegalStateException("unsupported pathItem type. pathItem=$this")
                }
        }
    }

    private class PathItemDiffCallback(
        private val oldList: List<ServerPathView.PathItem>,
        private val newList: List<ServerPathView.PathItem>
    ) : DiffUtil.Callback() {
        /**
         * Both checks use plain equality. A container whose title changes is therefore treated as
         * a removal plus an insertion, not as an in-place change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

        override fun getNewListSize(): Int = newList.size

        override fun getOldListSize(): Int = oldList.size
    }

    private class TextPathViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        PathItemBinder {
        private val titleView: ThemeColorSwitchableTextView = itemView.findViewById(R.id.pathName)
        private val pathBarView: ThemeColorSwitchableTextView = itemView.findViewById(R.id.pathbarDefault)

        /**
         * The theme is set before the title, so the colours change even when the item has no title
         * to show.
         */
        override fun bind(pathItem: ServerPathView.PathItem, fidataAppTheme: AppTheme) {
            pathBarView.setThemeColor(fidataAppTheme)
            titleView.setThemeColor(fidataAppTheme)
            // The when yields the title, which run passes to setText. Other item kinds return
            // without touching the text.
            when (pathItem) {
                is ServerPathView.ContainerPathItem -> pathItem.title
                is ServerPathView.RankingPathItem -> pathItem.title
                else -> return
            }.run(titleView::setText)
        }
    }

    private class ImagePathViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        PathItemBinder {
        /**
         * The root layout uses the same view id as the text layout, but here it holds an image
         * view.
         */
        private val imageView: ThemeColorSwitchableImageView = itemView.findViewById(R.id.pathbarDefault)

        override fun bind(pathItem: ServerPathView.PathItem, fidataAppTheme: AppTheme) {
            imageView.setThemeColor(fidataAppTheme)
        }
    }
}
