/*
 * Draws a sticky album header above the playlist list as a nested one-row RecyclerView.
 * createHeader builds that RecyclerView around one shared StickyHeaderAdapter and adds a
 * left-swipe handler. bindHeader hands each header item to StickyHeaderViewHolder, which feeds
 * album headers to the adapter and hides the view for track headers. The adapter keeps the current
 * header data, menu visibility and theme. Its ItemViewHolder draws the row and sends clicks, long
 * clicks and drags back through the adapter to StickyHeaderActionListener, with tracks looked up
 * through StickyHeaderDataProvider. setHeaderVisible and setTheme change adapter state and refresh
 * that row.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ext.loadImage
import app.ui.ext.setOnRestrictedLongClickListener
import com.facebook.drawee.view.SimpleDraweeView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.AbstractStickyHeaderDecoration
import jp.wellavio.fidata.feature.common.InvisibleDragShadowBuilder
import jp.wellavio.fidata.feature.common.NoStableIdAdapter
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableImageView
import jp.wellavio.fidata.feature.theme.ThemeColorSwitchableTextView

internal class PlaylistStickyHeaderDecoration(
        private val context: Context,
        dataProvider: StickyHeaderDataProvider,
        headerWrapLayout: FrameLayout,
        private val onStickyHeaderActionListener: StickyHeaderActionListener
) : AbstractStickyHeaderDecoration<PlaylistItemData, PlaylistStickyHeaderDecoration.StickyHeaderViewHolder>(
        dataProvider, headerWrapLayout) {
    /**
     * A single adapter instance is attached to every RecyclerView that createHeader builds, so all
     * header views share its data, visibility and theme.
     */
    private val adapter: StickyHeaderAdapter = StickyHeaderAdapter(onStickyHeaderActionListener, dataProvider)
    /**
     * Wraps the nested RecyclerView made by createHeader and reaches its adapter through
     * recyclerView.adapter instead of holding its own reference.
     */
    internal class StickyHeaderViewHolder(private val recyclerView: RecyclerView) :
            AbstractStickyHeaderDecoration.HeaderHolder(recyclerView) {
        fun bind(position: Int, item: PlaylistItemData) {
            if (item is PlaylistItemData.HeaderAlbumPlaylistItemData) {
                getHeaderView().visibility = View.VISIBLE
                // The cast holds because createHeader sets this RecyclerView's adapter to the
                // StickyHeaderAdapter.
                val adapter = recyclerView.adapter as StickyHeaderAdapter
                adapter.setHeaderData(StickyHeaderAdapter.HeaderData(position, item))
            } else if (item is PlaylistItemData.HeaderTrackPlaylistItemData) {
                getHeaderView().visibility = View.GONE
            }
        }
    }

    internal class StickyHeaderAdapter(
            private val onStickyHeaderActionListener: StickyHeaderActionListener,
            private val dataProvider: StickyHeaderDataProvider
    ) : RecyclerView.Adapter<ItemViewHolder>(),
            ItemViewHolder.ItemActionListener {
        /**
         * Controls whether the more button and menu area are shown; it starts hidden until
         * setHeaderVisible(true).
         */
        private var visible: Boolean = false

        /**
         * Stays null until the first album header is bound, and getItemCount reports no rows while
         * it is null.
         */
        private var headerData: HeaderData? = null

        private var appTheme: AppTheme = AppTheme.default

        fun getHeaderData() = headerData
        /**
         * Notifies a full data change on every call, even when the new data equals the old.
         */
        fun setHeaderData(data: HeaderData) {
            headerData = data
            notifyDataSetChanged()
        }

        /**
         * Pairs the adapter position of the header with its item so a swipe can report the
         * position. Two instances are equal when both fields are equal; for example, position 2
         * and an item hash of 5 give a hash code of 31 * 2 + 5 = 67.
         */
        class HeaderData(val position: Int, val headerAlbumPlaylistItemData: PlaylistItemData.HeaderAlbumPlaylistItemData) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is HeaderData) return false
                if (position != other.position) return false
                if (headerAlbumPlaylistItemData != other.headerAlbumPlaylistItemData) return false
                return true
            }

            override fun hashCode(): Int {
                return 31 * position + headerAlbumPlaylistItemData.hashCode()
            }

            override fun toString(): String {
                return "HeaderData(position=$position, headerAlbumPlaylistItemData=$headerAlbumPlaylistItemData)"
            }
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            // headerData is not null here, because getItemCount returns 0 while it is null and so
            // no row is bound.
            holder.bind(headerData!!.headerAlbumPlaylistItemData, visible, appTheme)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val itemView: View = (LayoutInflater.from(parent.context).inflate(R.layout.parts_fragment_play_list_album_track_list_item,
                    parent, false))
            return ItemViewHolder(itemView, this)
        }

        /**
         * The adapter has at most one row: the current album header.
         */
        override fun getItemCount(): Int = if (headerData == null) 0 else 1

        fun setVisible(visible: Boolean) {
            // Returning early when nothing changed avoids refreshing the row without need.
            if (this.visible == visible) return
            this.visible = visible
            // Refreshes only row 0, the one header row, so the more button and menu area match the
            // new flag.
            notifyItemRangeChanged(0, 1)
        }

        fun setAppTheme(fidataAppTheme: AppTheme) {
            appTheme = fidataAppTheme
            // Unlike setVisible, this notifies even when the theme is unchanged.
            notifyItemRangeChanged(0, 1)
        }

        // Drag extras: index of the album's first track and the number of its tracks
        override fun getExtras(itemData: PlaylistItemData.HeaderAlbumPlaylistItemData): Bundle {
            val tracks: List<PlaylistPresenter.TrackItem> = dataProvider.getTracks(itemData)
            // Requires getTracks to return at least one track, since first() throws on an empty
            // list. For example, an album whose tracks sit at playlist indexes 4, 5 and 6 gives a
            // first index of 4 and a count of 3.
            return bundleOf("EXTRA_KEY_INT_FIRST_TEMP_TRACK_INDEX" to dataProvider.indexOf(tracks.first()),
                    "EXTRA_KEY_INT_TRACK_COUNT" to tracks.size)
        }

        override fun onPlay(itemData: PlaylistItemData.HeaderAlbumPlaylistItemData) {
            onStickyHeaderActionListener.onPlayTracks(dataProvider.getTracks(itemData))
        }

        /**
         * Reached from a tap on the menu area (onMoreClick), not from a row tap.
         */
        override fun onQueue(itemData: PlaylistItemData.HeaderAlbumPlaylistItemData) {
            onStickyHeaderActionListener.onQueueTracks(dataProvider.getTracks(itemData))
        }

        /**
         * The listener's Boolean goes back to the long-click listener as its result.
         */
        override fun onSelect(itemData: PlaylistItemData.HeaderAlbumPlaylistItemData): Boolean =
                onStickyHeaderActionListener.onSelectTracks(dataProvider.getTracks(itemData))
    }

    /**
     * Draws the album header with the album track list item layout, hiding or blanking the parts
     * used only for tracks, and passes user actions to ItemActionListener.
     */
    internal class ItemViewHolder(view: View, private val onActionListener: ItemActionListener) :
            androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

        private val topLabel: ThemeColorSwitchableTextView = view.findViewById(R.id.top_label)
        private val bottomLabel: ThemeColorSwitchableTextView = view.findViewById(R.id.title)
        private val artwork: SimpleDraweeView = view.findViewById(R.id.artwork)
        private val titleText: ThemeColorSwitchableTextView = view.findViewById(R.id.title_text)
        private val artistText: ThemeColorSwitchableTextView = view.findViewById(R.id.artist_text)
        private val trackNumberText: ThemeColorSwitchableTextView =
                view.findViewById(R.id.track_number_text)
        private val extraText: ThemeColorSwitchableTextView = view.findViewById(R.id.extra_text)
        private val dragHandle: ThemeColorSwitchableImageView = view.findViewById(R.id.drag_handle)
        private val moreButton: ThemeColorSwitchableImageView = view.findViewById(R.id.more_button)
        private val menuArea: View = view.findViewById(R.id.menu_area)
        private val playIcon: ThemeColorSwitchableImageView = view.findViewById(R.id.play_icon)
        private val lockIcon: ThemeColorSwitchableImageView = view.findViewById(R.id.lock_icon)
        private val favoriteIcon: ThemeColorSwitchableImageView =
                view.findViewById(R.id.favorite_icon)
        /**
         * One pixel size is used as both the width and height of the artwork request.
         */
        private val thumbnailSize = view.resources.getDimensionPixelOffset(R.dimen.list_artwork_thumbnail_size)

        fun bind(item: PlaylistItemData.HeaderAlbumPlaylistItemData, visible: Boolean,
                fidataAppTheme: AppTheme) {
            // Labels and extra text are cleared and hidden on each bind because a reused holder
            // may still show values from a previous bind.
            topLabel.text = null
            topLabel.visibility = View.GONE
            topLabel.setThemeColor(fidataAppTheme)
            bottomLabel.text = null
            bottomLabel.visibility = View.GONE
            bottomLabel.setThemeColor(fidataAppTheme)
            val artworkUrl = if (item.albumItem.artUrl == "") null else item.albumItem.artUrl
            artwork.loadImage(artworkUrl ?: "", thumbnailSize, thumbnailSize)
            artwork.hierarchy.actualImageScaleType = com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER
            titleText.text = item.albumItem.title
            titleText.setThemeColor(fidataAppTheme)
            lockIcon.setThemeColor(fidataAppTheme)
            artistText.text = item.albumItem.artist
            artistText.setThemeColor(fidataAppTheme)
            favoriteIcon.setThemeColor(fidataAppTheme)
            extraText.text = null
            extraText.visibility = View.GONE
            extraText.setThemeColor(fidataAppTheme)
            trackNumberText.visibility = View.GONE
            // INVISIBLE keeps the play icon's space in the layout, while the hidden track number
            // gives up its space.
            playIcon.visibility = View.INVISIBLE
            // Any touch on the handle, including the first down event, starts a drag, and
            // returning true consumes the event.
            dragHandle?.setOnTouchListener { v: View, _: MotionEvent ->
                startDrag(item, v)
            }
            dragHandle.setThemeColor(fidataAppTheme)
            moreButton.setThemeColor(fidataAppTheme)
            // The more button and the menu area are shown or hidden together.
            if (visible) {
                moreButton.visibility = View.VISIBLE
                menuArea.visibility = View.VISIBLE
            } else {
                moreButton.visibility = View.GONE
                menuArea.visibility = View.GONE
            }
            menuArea.setOnClickListener { onMoreClick(item, it) }
            itemView.setOnClickListener { onItemClick(item, it) }
            // A long click selects the album's tracks; the listener's result tells whether the
            // click was handled.
            itemView.setOnRestrictedLongClickListener { onActionListener.onSelect(item) }
        }

        /**
         * Packs the adapter's extras bundle into an Intent inside a ClipData. The label is the
         * header's uuid and the MIME type is the sticky-header type, so drop targets can find the
         * bundle under the sticky-header extra key. The drag shadow is invisible, with no local
         * state and no flags.
         */
        private fun startDrag(item: PlaylistItemData.HeaderAlbumPlaylistItemData, view: View): Boolean {
            val intent = Intent().putExtra(
                    "EXTRA_KEY_BUNDLE_PLAYLIST_STICKY_HEADER",
                    onActionListener.getExtras(item))
            val data: ClipData = ClipData(item.headerItemData.uuid.toString(),
                    arrayOf("MIME_TYPE_PLAYLIST_STICKY_HEADER"),
                    ClipData.Item(intent))
            ViewCompat.startDragAndDrop(view, data, InvisibleDragShadowBuilder(), null, 0)
            return true
        }

        private fun onMoreClick(item: PlaylistItemData.HeaderAlbumPlaylistItemData, view: View) {
            onActionListener.onQueue(item)
        }

        private fun onItemClick(item: PlaylistItemData.HeaderAlbumPlaylistItemData, view: View) {
            onActionListener.onPlay(item)
        }

        /**
         * Implemented by StickyHeaderAdapter, which resolves the album's tracks before calling
         * StickyHeaderActionListener.
         */
        internal interface ItemActionListener {
            fun getExtras(item: PlaylistItemData.HeaderAlbumPlaylistItemData): Bundle
            fun onPlay(item: PlaylistItemData.HeaderAlbumPlaylistItemData)
            fun onQueue(item: PlaylistItemData.HeaderAlbumPlaylistItemData)
            fun onSelect(item: PlaylistItemData.HeaderAlbumPlaylistItemData): Boolean
        }
    }

    /**
     * Only changes the more button and menu area in the header row, not the header's own
     * visibility.
     */
    fun setHeaderVisible(visible: Boolean) = adapter.setVisible(visible)

    fun setTheme(fidataAppTheme: AppTheme) = adapter.setAppTheme(fidataAppTheme)

    override fun bindHeader(
            position: Int, item: PlaylistItemData, decorationViewHolder: StickyHeaderViewHolder) {
        decorationViewHolder.bind(position, item)
    }

    /**
     * The header's RecyclerView spans the parent's width and wraps its height, so it takes the
     * height of the single row.
     */
    override fun createHeader(parent: RecyclerView): StickyHeaderViewHolder {
        val recyclerView = RecyclerView(context)
        recyclerView.itemAnimator = NoStableIdAdapter()
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context,
                RecyclerView.VERTICAL, false)
        // Swiping the sticky header to the left reports the header's position
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            // Reordering is disabled; the helper is created with no drag directions and refuses
            // moves.
            override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onSwiped(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder,
                    direction: Int) {
                // A swipe needs a row, and a row exists only once headerData is set, so the !!
                // holds when a swipe happens.
                val headerData = adapter.getHeaderData()!!
                onStickyHeaderActionListener.onPositionSwiped(headerData.position)
            }
        }).attachToRecyclerView(recyclerView)
        return StickyHeaderViewHolder(recyclerView)
    }

    /**
     * Supplies the header positions and, for an album header, its tracks and each track's index in
     * the playlist.
     */
    internal interface StickyHeaderDataProvider :
            AbstractStickyHeaderDecoration.HeaderPositionProvider<PlaylistItemData> {
        fun getTracks(item: PlaylistItemData.HeaderAlbumPlaylistItemData): List<PlaylistPresenter.TrackItem>

        fun indexOf(track: PlaylistPresenter.TrackItem): Int
    }

    /**
     * Receives resolved track lists for play, queue and select, and the adapter position of a
     * swiped header.
     */
    internal interface StickyHeaderActionListener {
        fun onPlayTracks(tracks: List<PlaylistPresenter.TrackItem>)
        fun onQueueTracks(tracks: List<PlaylistPresenter.TrackItem>)
        fun onSelectTracks(tracks: List<PlaylistPresenter.TrackItem>): Boolean
        fun onPositionSwiped(position: Int)
    }
}
