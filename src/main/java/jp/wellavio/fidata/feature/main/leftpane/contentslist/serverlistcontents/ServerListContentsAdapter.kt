/*
 * Feeds a grouped auto-column grid with server tiles. Each ServerItemList is one group, headed by
 * an empty one-pixel-high view, and each of its items becomes a tile with an image and a themed
 * name. The owner supplies data through setServerList, the colour through setAppTheme and click
 * handling through setOnItemClickListener. Tiles read the stored theme when bound and the listener
 * when clicked.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.loadImage
import com.facebook.drawee.drawable.ScalingUtils
import jp.wellavio.fidata.R.id as ViewIds
import com.facebook.drawee.view.SimpleDraweeView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.autocolumngrid.GroupedGridAdapter
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListView.ServerItemList
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListView.ServerListItem
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class ServerListContentsAdapter(private val context: Context) : GroupedGridAdapter<ServerListContentsAdapter.EmptyViewHolder, ServerListContentsAdapter.ItemViewHolder>() {

    private var onItemClickListener: ((ServerListItem) -> Unit)? = null

    /**
     * Groups in display order; group and child positions from the grid index into this list.
     */
    private val items2 = mutableListOf<ServerItemList>()

    private var appTheme = AppTheme.default

    override fun getChildCount(groupPosition: Int): Int {
        return items2[groupPosition].size()
    }

    override fun getGroupCount(): Int {
        return items2.size
    }

    /**
     * The click lambda captures the bound item, so a recycled holder always reports the item it
     * shows now.
     */
    override fun bindChildItem(holder: ServerListContentsAdapter.ItemViewHolder, groupPosition: Int, childPosition: Int, imageSize: Int, isLast: Boolean) {
        val item = items2[groupPosition][childPosition]
        holder.bind(item, imageSize, appTheme)
        holder.itemView.setOnClickListener { notifyItemClicked(item, it) }
    }

    override fun bindGroupItem(holder: ServerListContentsAdapter.EmptyViewHolder, groupPosition: Int) {
    }

    override fun createChildViewHolder(parent: ViewGroup) =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.parts_fragment_server_lists_contents_grid_item, parent, false))

    /**
     * A one-pixel height keeps group rows nearly invisible; bindGroupItem leaves them empty.
     */
    override fun createGroupViewHolder(parent: ViewGroup): EmptyViewHolder {
        return EmptyViewHolder(View(context)
                .apply {
                    layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1)
                })
    }

    class ItemViewHolder(val containerView: View)
        : RecyclerView.ViewHolder(containerView) {
        /**
         * Sizes the image as a square of imageSize and gives the label the same width, so the name
         * lines up under its tile.
         */
        fun bind(item: ServerListItem, imageSize: Int, appTheme: AppTheme) {
            containerView.findViewById<SimpleDraweeView>(ViewIds.image).apply {
                layoutParams = layoutParams.apply {
                    height = imageSize
                }
            }

            // load the image, or clear it when there is no URL
            containerView.findViewById<SimpleDraweeView>(ViewIds.image)
                    .also {
                        // A null URL clears the image, so a recycled tile does not keep the
                        // previous server's picture.
                        item.imageUrl?.let { url ->
                            it.loadImage(url, imageSize, imageSize)
                        } ?: run {
                            it.setImageURI(null as String?)
                        }
                    }
                    .hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)

            // find ThemeColorSwitchableTextView and set size
            containerView.findViewById<ThemeColorSwitchableTextView>(ViewIds.name).apply {
                text = item.name
                layoutParams = layoutParams.also {
                    it.width = imageSize
                }
                setThemeColor(appTheme)
            }
        }
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaces all groups before rebuildItems runs, so no old group survives the update.
     */
    fun setServerList(serverList: List<ServerItemList>) {
        items2.clear()
        items2.addAll(serverList)
        rebuildItems()
    }

    fun setOnItemClickListener(onItemClickListener: (ServerListItem) -> Unit) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Rebinds every item so tiles already on screen repaint their names in the new theme.
     */
    public fun setAppTheme(fidataAppTheme: AppTheme) {
        appTheme = fidataAppTheme
        notifyDataSetChanged()
    }

    /**
     * Does nothing until a listener has been set. The listener is looked up at click time, so one
     * set later still applies.
     */
    private fun notifyItemClicked(item: ServerListItem, it: View) {
        onItemClickListener?.invoke(item)
    }
}
