/*
 * Feeds a RecyclerView with local playlists grouped into sections, one header row per section
 * followed by its playlist rows, on top of ExpandableAdapter's group and child flattening.
 * setSections replaces the whole data set, while removePlaylistItem drops a single row in place,
 * and both rebuild the flat layout afterward. Clicks, long clicks and overflow taps map the
 * holder's current adapter position back to section and item indexes, then go to the
 * ItemClickListener. The theme property is read at bind time, so changing it redraws every row.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav

import timber.log.Timber
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.ExpandableAdapter
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.NavItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.Section
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

/**
 * ローカルプレイリスト一覧用のAdapter
 */
class LocalPlaylistAdapter(
    private val context: Context,
    private val itemClickListener: ItemClickListener
) : ExpandableAdapter<LocalPlaylistAdapter.SectionViewHolder, LocalPlaylistAdapter.ItemViewHolder>() {

    interface ItemClickListener {
        fun onPlaylistItemClick(playlistItem: NavItem)
        fun onPlaylistItemOverflowClick(playlistItem: NavItem)
        fun onPlaylistItemLongClick(playlistItem: NavItem)
    }

    /**
     * Created once from the constructor's context and reused for every header and playlist row.
     */
    private val inflater = LayoutInflater.from(context)

    /**
     * The adapter's own copy of the caller's sections; it changes only through setSections and
     * removePlaylistItem, each of which rebuilds the flat item types afterward.
     */
    private val sections: MutableList<Section> = mutableListOf()

    var theme = AppTheme.default
        set(value) {
            field = value
            // Rebinding every row is how holders already on screen pick up the new colors; with no
            // rows there is nothing to redraw.
            if(itemCount > 0 ) notifyDataSetChanged()
        }

    override fun onBindChildViewHolder(holder: ItemViewHolder, groupPosition: Int, childPosition: Int) {
        holder.bindItem(sections[groupPosition].navItems[childPosition], theme)
    }

    override fun onBindGroupViewHolder(holder: SectionViewHolder, groupPosition: Int) {
        // リストのセクションの隙間スペースの表示有無の判定(一番上のセクションのみ隙間を非表示にする)
        val showSpace = groupPosition != 0
        holder.bindSection(context.getString(sections[groupPosition].type.textRes), showSpace, theme)
    }

    fun setSections(sections: List<Section>) {
        // List equality compares element by element, so the same two sections with the same items
        // skip the rebuild and redraw.
        if (this.sections == sections.toMutableList()) {
            Timber.d("Local playlist sections are same.")
            return
        }
        this.sections.clear()
        this.sections.addAll(sections)
        // Must follow the list swap so flat positions are computed from the new sections.
        rebuildItemTypes()
    }

    override fun getGroupCount(): Int {
        return sections.size
    }

    override fun getChildCount(groupPosition: Int): Int {
        return sections[groupPosition].navItems.size
    }

    override fun onCreateChildViewHolder(parent: ViewGroup): ItemViewHolder {
        return ItemViewHolder(inflater.inflate(R.layout.parts_fragment_contents_local_playlist_item, parent, false))
            .also { holder ->
                if (holder.itemView.isClickable) {
                    holder.itemView.setOnClickListener { onChildClick(holder, it) }
                    holder.itemView.setOnLongClickListener { onChildLongClick(holder,it) }
                    holder.containerView.findViewById<FrameLayout>(R.id.overflowButton)
                        .setOnClickListener { onOverflowClick(holder, it) }
                }
            }
    }

    private fun onChildClick(holder: ItemViewHolder, view: View) {
        // The position is read at click time rather than captured at creation, because a recycled
        // holder shows a different item each time it is bound.
        val (groupPosition, childPosition) = getGroupAndChildPosition(holder.adapterPosition)
        itemClickListener.onPlaylistItemClick(sections[groupPosition].navItems[childPosition])
    }

    private fun onChildLongClick(holder: ItemViewHolder, view: View): Boolean {
        val (groupPosition, childPosition) = getGroupAndChildPosition(holder.adapterPosition)
        itemClickListener.onPlaylistItemLongClick(sections[groupPosition].navItems[childPosition])
        // Returning true consumes the long press, so no ordinary click is delivered for it.
        return true
    }

    private fun onOverflowClick(holder: ItemViewHolder, view: View) {
        val (groupPosition, childPosition) = getGroupAndChildPosition(holder.adapterPosition)
        itemClickListener.onPlaylistItemOverflowClick(sections[groupPosition].navItems[childPosition])
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup): SectionViewHolder {
        return SectionViewHolder(inflater.inflate(R.layout.parts_fragment_contents_local_playlist_section, parent, false))
    }

    class SectionViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        @SuppressLint("DefaultLocale")
        fun bindSection(text: String, showSpace: Boolean, fidataAppTheme: AppTheme) {
            with(containerView.findViewById<ThemeColorSwitchableTextView>(R.id.sectionTitle)) {
                // Section titles are shown upper-cased; the lint suppression covers the
                // locale-less toUpperCase call.
                this.setText(text.toUpperCase())
                this.setThemeColor(fidataAppTheme)
            }
            containerView.findViewById<View>(R.id.space).visibility =
                    if (showSpace) View.VISIBLE else View.GONE
        }
    }

    class ItemViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        fun bindItem(item: NavItem, fidataAppTheme: AppTheme) {
            // プレイリストナビゲーション画面のプレイリストタイトル名
            with(containerView.findViewById<ThemeColorSwitchableTextView>(R.id.playlistTitle)) {
                setText(item.title)
                setThemeColor(fidataAppTheme)
            }
            // 選択された時にmore_verticalボタンを表示する
            containerView.findViewById<View>(R.id.overflowButton).visibility = if (item.isSelected()) View.VISIBLE else View.GONE
            // more_verticalボタンの色分け
            containerView.findViewById<ThemeColorSwitchableImageView>(R.id.overflowIcon).setThemeColor(fidataAppTheme)
            // 何も選択されていなければLongClickを拒否する
            itemView.isLongClickable = item.isSelected()
        }
    }

    fun removePlaylistItem(type: NavLocalPlaylistView.Section.SectionType, playlistItem: NavItem) {
        // Rows are found by section type and then by title, not by object identity, so a new
        // NavItem with the same title is enough; if either lookup fails, nothing changes.
        val sectionIdx = sections.indexOfFirst { it.type == type }
        if (sectionIdx == -1) return

        val itemIdx = sections[sectionIdx].navItems.indexOfFirst { it.title == playlistItem.title }
        if (itemIdx == -1) return

        // The flat position is taken before the removal, while the item still occupies it.
        val childIndex = getFlatPosition(sectionIdx, itemIdx)

        // The section is replaced by a copy whose item list lacks the entry, leaving the caller's
        // original list untouched.
        sections[sectionIdx] = sections[sectionIdx].copy(navItems = sections[sectionIdx].navItems.toMutableList().apply { removeAt(itemIdx) })
        rebuildAndNotify(childIndex + 1)
    }
}
