/*
 * Shows a ranked song list and sends row gestures to a single registered listener. Each
 * ItemViewHolder sends tap, touch, long-press and detail gestures through the adapter's dispatch
 * methods. Those methods read the listener once per event and return false when no listener is
 * set. Binding also matches each ranking row against allMusicsItems by title and artist. It stores
 * the match on the row's item and shows the add button only when a match exists. Changing the
 * items, the library list or the theme causes a full rebind.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider
import java.util.concurrent.atomic.AtomicReference
import jp.wellavio.fidata.R
import jp.wellavio.fidata.R.id as ResourceIds
import app.ui.ext.setOnRestrictedLongClickListener
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

class RankingItemAdapter(
    context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SectionTitleProvider {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val rankingItems = mutableListOf<RankingView.RankingItem>()
    private val allMusicsItems = mutableListOf<OHItem>()
    private var fidataAppTheme = AppTheme.default
    /**
     * Read into a local on each dispatch, so it can be replaced or cleared at any time with
     * setListener.
     */
    private val listener = AtomicReference<RankingItemListener?>()

    interface RankingItemListener {
        fun onItemTouched(rankingItem: RankingView.RankingItem, recyclerItemView: View): Boolean
        fun onItemPlayRequested(rankingItem: RankingView.RankingItem)
        fun onItemLongPressed(rankingItem: RankingView.RankingItem): Boolean
        fun onDetailRequested(rankingItem: RankingView.RankingItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.parts_fragment_ranking_item, parent, false)
        return ItemViewHolder(view, this)
    }

    override fun getItemCount(): Int = rankingItems.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rankingItem = rankingItems[position]
        val itemBinder = holder as ItemBinder
        // The library list is passed on every bind because linking the row to a library entry
        // happens there, not when the items are set.
        itemBinder.bind(position, rankingItem, fidataAppTheme, allMusicsItems)
    }

    /**
     * Returns the listener's answer, or false when none is set.
     */
    fun dispatchItemTouch(
        rankingItem: RankingView.RankingItem, recyclerItemView: View): Boolean {
        val listener: RankingItemListener? = this.listener.get()
        return listener?.onItemTouched(rankingItem, recyclerItemView) ?: false
    }

    fun dispatchItemPlay(rankingItem: RankingView.RankingItem) {
        val listener: RankingItemListener? = this.listener.get()
        listener?.onItemPlayRequested(rankingItem)
    }

    /**
     * The Boolean goes back to the long-click listener and reports whether the press was handled.
     * Without a listener it is false.
     */
    fun dispatchItemLongClick(rankingItem: RankingView.RankingItem): Boolean {
        val listener: RankingItemListener? = this.listener.get()
        return listener?.onItemLongPressed(rankingItem) ?: false
    }

    fun dispatchDetailClick(rankingItem: RankingView.RankingItem) {
        val listener: RankingItemListener? = this.listener.get()
        listener?.onDetailRequested(rankingItem)
    }

    override fun getSectionTitle(position: Int): String {
        return ""
    }

    fun setRankingItems(rankingItems: List<RankingView.RankingItem>) {
        this.rankingItems.clear()
        this.rankingItems.addAll(rankingItems)
        // A full refresh, because ranks come from positions and every row may move.
        notifyDataSetChanged()
    }

    fun setAllMusicsItems(allMusicsItems: List<OHItem>) {
        this.allMusicsItems.clear()
        this.allMusicsItems.addAll(allMusicsItems)
        // Every row has to be rebound so that each ranking row's item link and add-button
        // visibility are recomputed against the new list.
        notifyDataSetChanged()
    }

    fun setListener(listener: RankingItemListener?) {
        this.listener.set(listener)
    }

    fun setFidataAppTheme(fidataAppTheme: AppTheme) {
        this.fidataAppTheme = fidataAppTheme
        // Every row has to be rebound because the colours of all views are applied in bind.
        notifyDataSetChanged()
    }

    private class ItemViewHolder(
        itemView: View, private val adapter: RankingItemAdapter
    ) : RecyclerView.ViewHolder(itemView), ItemBinder {

        private val rankView = itemView.findViewById<ThemeColorSwitchableTextView>(
                ResourceIds.rankView)
        private val titleView = itemView.findViewById<ThemeColorSwitchableTextView>(
                ResourceIds.titleView)
        private val albumView = itemView.findViewById<ThemeColorSwitchableTextView>(
                ResourceIds.albumView)
        private val artistView = itemView.findViewById<ThemeColorSwitchableTextView>(
                ResourceIds.artistView)
        private val thumbnailView = itemView.findViewById<ThemeColorSwitchableImageView>(
                ResourceIds.thumbnailView)
        private val favoriteIconView = itemView.findViewById<ThemeColorSwitchableImageView>(
                ResourceIds.favoriteIconView)
        private val downloadIconView = itemView.findViewById<ThemeColorSwitchableImageView>(
                ResourceIds.downloadIconView)
        private val shareIconView = itemView.findViewById<ThemeColorSwitchableImageView>(
                ResourceIds.shareIconView)
        private val menuLayout = itemView.findViewById<LinearLayout>(ResourceIds.menuLayout)
        private val addButton = itemView.findViewById<ThemeColorSwitchableImageView>(
                ResourceIds.addButton)

        override fun bind(
            position: Int,
            rankingItem: RankingView.RankingItem,
            fidataAppTheme: AppTheme,
            allMusicsItems: List<OHItem>
        ) {
            rankView.setThemeColor(fidataAppTheme)
            // The rank comes from the adapter position, not from the item, so the order of the
            // list decides the numbers. Position 0 shows "1".
            rankView.text = (position + 1).toString()

            titleView.setThemeColor(fidataAppTheme)
            titleView.text = rankingItem.title

            albumView.setThemeColor(fidataAppTheme)
            albumView.text = rankingItem.album

            artistView.setThemeColor(fidataAppTheme)
            artistView.text = rankingItem.artist

            thumbnailView.setThemeColor(fidataAppTheme)

            favoriteIconView.setThemeColor(fidataAppTheme)
            downloadIconView.setThemeColor(fidataAppTheme)
            shareIconView.setThemeColor(fidataAppTheme)
            // Listeners are set again on each bind, so a recycled row's closures capture the item
            // it shows now.
            addButton.setOnTouchListener(
                    View.OnTouchListener { view: View?, event: MotionEvent? ->
                        onTouchItem(this, rankingItem, view, event)
                    })
            addButton.setThemeColor(fidataAppTheme)
            itemView.setOnClickListener(
                    View.OnClickListener { view: View? ->
                        onClickItem(this, rankingItem, view)
                    })
            // The lambda returns dispatchItemLongClick's result, so a missing listener reports
            // false.
            itemView.setOnRestrictedLongClickListener {
                getAdapter(this).dispatchItemLongClick(rankingItem)
            }
            menuLayout.setOnClickListener(
                    View.OnClickListener { view: View? ->
                        onClickDetail(this, rankingItem, view)
                    })

            // link the matching music and show the button only if it is in all musics.
            val idx = allMusicsItems.indexOfFirst {
                // A linear search that runs on every bind. Both title and artist must be equal,
                // and the first match wins. For example, if the library holds [A by X, B by Y] and
                // the row is B by Y, idx is 1.
                it.title == rankingItem.title && it.artist == rankingItem.artist
            }

            if (idx == -1) {
                // The item is written back onto the ranking row itself, so the link is set only
                // for rows that have been bound.
                rankingItem.item = null
                addButton.visibility = View.GONE
            } else {
                // The item stays linked, and the button visible, until the row is bound again.
                rankingItem.item = allMusicsItems.get(idx)
                addButton.visibility = View.VISIBLE
            }
        }

        companion object {
            /**
             * Public so that the long-click lambda inside bind can reach the private adapter
             * reference.
             */
            fun getAdapter(holder: ItemViewHolder): RankingItemAdapter {
                return holder.adapter
            }

            // notifies the touch but never consumes it
            private fun onTouchItem(
                holder: ItemViewHolder,
                rankingItem: RankingView.RankingItem,
                view: View?,
                event: MotionEvent?
            ): Boolean {
                // Sends the whole row view, not the add button that received the touch.
                holder.adapter.dispatchItemTouch(rankingItem, holder.itemView)
                return false
            }

            private fun onClickItem(
                holder: ItemViewHolder,
                rankingItem: RankingView.RankingItem,
                view: View?
            ) {
                // A tap anywhere on the row is reported as a play request.
                holder.adapter.dispatchItemPlay(rankingItem)
            }

            private fun onClickDetail(
                holder: ItemViewHolder,
                rankingItem: RankingView.RankingItem,
                view: View?
            ) {
                // Only taps on menuLayout reach here, and they are reported as a detail request
                // rather than as play.
                holder.adapter.dispatchDetailClick(rankingItem)
            }
        }
    }

    /**
     * onBindViewHolder reaches the holder only through this interface after its cast.
     */
    private interface ItemBinder {
        fun bind(
                position: Int,
                rankingItem: RankingView.RankingItem,
                fidataAppTheme: AppTheme,
                allMusicsItems: List<OHItem>)
    }
}
