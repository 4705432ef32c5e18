/*
 * Renders a list of path items in a RecyclerView, a root icon followed by titled container
 * entries, and reports clicks on every entry except the last. The class of each item picks a view
 * type id through PathItemType, and onCreateViewHolder turns that id back into a layout and
 * holder. setPathItems diffs the new list against the current one and dispatches only the changes.
 * setAppTheme stores a theme that each holder applies when it is bound.
 */
package jp.wellavio.fidata.feature.main.fileoperation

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

class PathItemAdapter(context: Context):  RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Lets onBindViewHolder bind either holder type through one cast.
     */
    private interface ItemBinder {
        fun bind(pathItem: FileItemContracts.PathItem, theme: AppTheme)
    }

    private class RootViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), ItemBinder {
        private val iconView = itemView.findViewById<ThemeColorSwitchableImageView>(R.id.pathbarDefault)
        override fun bind(pathItem: FileItemContracts.PathItem, theme: AppTheme) {
            iconView.setThemeColor(theme)
        }
    }

    private class ContainerViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), ItemBinder {
        private val titleView = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.pathName)
        private val pathBarView = itemView.findViewById<ThemeColorSwitchableTextView>(R.id.pathbarDefault)
        override fun bind(pathItem: FileItemContracts.PathItem, theme: AppTheme) {
            (pathItem as FileItemContracts.PathItemWithTitle).run {
                pathBarView.setThemeColor(theme)
                titleView.setThemeColor(theme)
                titleView.text = title
            }
        }
    }

    private class PathItemDiffCallback(oldList: List<FileItemContracts.PathItem>, newList: List<FileItemContracts.PathItem>): DiffUtil.Callback() {

        private val newItems = newList
        private val oldItems = oldList

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Both checks use equals, so an equal item at a new position counts as moved and is
            // never reported as changed.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * id is the RecyclerView view type. fromId and fromPathItem convert in each direction and
     * throw IllegalStateException on an unknown id or item class.
     */
    private enum class PathItemType(val id: Int, @LayoutRes val layoutRes: Int) {
        ROOT(0, R.layout.parts_fragment_server_path_root_path_item),
        CONTAINER(1, R.layout.parts_fragment_server_path_container_path_item);

        companion object {
            fun fromId(id: Int): PathItemType {
                return checkNotNull(values().firstOrNull { it.id == id }) { "invalid id. id=$id" }
            }
            fun fromPathItem(pathItem: FileItemContracts.PathItem) : PathItemType {
                return when(pathItem) {
                    is FileItemContracts.RootItem -> PathItemType.ROOT
                    is FileItemContracts.PathItemWithTitle -> PathItemType.CONTAINER
                    else -> { throw IllegalStateException("unsupported pathItem type. pathItem=${pathItem}") }
                }
            }
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var listener: ((FileItemContracts.PathItem)->Unit)? = null

    /**
     * Owned by the adapter; setPathItems refills this same list rather than replacing it.
     */
    private var pathItems: MutableList<FileItemContracts.PathItem> = mutableListOf()

    private var theme: AppTheme = AppTheme.default

    override fun getItemCount(): Int {
        return pathItems.size
    }

    override fun getItemViewType(position: Int): Int {
        // Example: a RootItem gives 0 and a PathItemWithTitle gives 1; any other item class
        // throws.
        return PathItemType.fromPathItem(pathItems[position]).id
    }


    private fun onItemClicked(pathItem: FileItemContracts.PathItem, view: View) {
        // The last item is the current location, so clicking it does nothing.
        if (pathItems.last() == pathItem) {
            return
        }
        listener?.invoke(pathItem)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val pathItemType = PathItemType.fromId(viewType)
        // attachToRoot is false because RecyclerView adds the view itself.
        val root = inflater.inflate(pathItemType.layoutRes, parent,false)
        return when(pathItemType) {
            PathItemType.ROOT -> { RootViewHolder(root) }
            PathItemType.CONTAINER -> { ContainerViewHolder(root) }
        }
    }

    fun setOnItemClickListener(listener: ((FileItemContracts.PathItem)->Unit)) {
        this.listener = listener;
    }

    fun setPathItems(pathItems: List<FileItemContracts.PathItem>) {
        // The callback reads this same list, so the diff must be computed before the list is
        // cleared and refilled.
        val oldItems = this.pathItems
        PathItemDiffCallback(oldItems, pathItems).let { DiffUtil.calculateDiff(it) }.also {
            this.pathItems.clear()
            this.pathItems.addAll(pathItems)
            // Dispatched after the contents change, so getItemCount and later binds already see
            // the new list.
            it.dispatchUpdatesTo(this)
        }
    }

    /**
     * Triggers no notify, so views already shown keep their old colors until they are next bound.
     */
    fun setAppTheme(theme: AppTheme) {
        this.theme = theme
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        pathItems[position].also {
            (holder as ItemBinder).bind(it, theme)
        }.also { value ->
            holder.itemView.setOnClickListener { onItemClicked(value, it) }
        }
    }
}
