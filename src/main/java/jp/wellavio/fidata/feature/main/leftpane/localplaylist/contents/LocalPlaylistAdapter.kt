/*
 * RecyclerView adapter over one flat, ordered list of PlaylistItemData rows, where a list index is
 * also the adapter position. Display flags, theme and renderer protocol info are held here and
 * passed to every bind through ItemBinder, and each setter for them rebinds the whole range. View
 * holders report user actions back through the dispatch methods. These pick the album or track
 * listener by row kind and, for album rows, pass the album's tracks found by AlbumTrackFinder. The
 * sticky-header methods read the same list, and replaceTracks notifies a full change while
 * moveItem, addItem and removeItem notify nothing.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme

class LocalPlaylistAdapter(
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AlbumTrackStickyHeader.DataProvider,
    SectionTitleProvider {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Rows in display order. getHeaderPosition expects each album header to sit before its track
     * rows.
     */
    private val tracks: MutableList<PlaylistItemData> = mutableListOf()
    private var showTrackNumbers: Boolean = false
    private var showCheckboxes: Boolean = false
    private var showHeaders = false
    private var theme: AppTheme = AppTheme.default
    /**
     * Passed unchanged to every bind. It stays empty until setRendererProtocolInfo is called.
     */
    private var rendererProtocolInfo: String = ""

    /**
     * A null value means no listener. The dispatch methods then do nothing, or return false.
     */
    private val albumListener: AtomicReference<AlbumActionListener> =
        AtomicReference()
    private val trackListener: AtomicReference<TrackActionListener> =
        AtomicReference()

    /**
     * Each default is the current value, so a caller passes only the flags it wants to change. All
     * rows are then rebound.
     */
    fun updateDisplayFlags(
        showTrackNumbers: Boolean = this.showTrackNumbers,
        showCheckboxes: Boolean = this.showCheckboxes,
        showHeaders: Boolean = this.showHeaders
    ) {
        this.showTrackNumbers = showTrackNumbers
        this.showCheckboxes = showCheckboxes
        this.showHeaders = showHeaders
        notifyItemRangeChanged(0, tracks.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Throws IllegalStateException for a value that getItemViewType could not have produced.
        val itemType = PlaylistItemData.ItemType.fromValue(viewType)
        val itemView = when (itemType) {
            // Album headers and single-track headers both have the HEADER type, so they share this
            // layout and holder.
            PlaylistItemData.ItemType.HEADER -> {
                inflater.inflate(
                    R.layout.parts_fragment_local_playlist_album_track_list_item, parent, false
                ).let {
                    LocalPlaylistViewHolder(
                        it, this
                    )
                }
            }
            PlaylistItemData.ItemType.NORMAL -> {
                inflater.inflate(
                    R.layout.parts_fragment_local_playlist_track_list_item, parent, false
                ).let {
                    PlaylistTrackViewHolder(it, this)
                }
            }
            // Returns straight away, so the background clearing below is skipped for this row.
            PlaylistItemData.ItemType.DRAG_HEADER -> {
                // The drag header keeps its item background.
                return inflater.inflate(
                    R.layout.parts_fragment_local_playlist_album_track_list_item, parent, false
                ).let {
                    StickyHeaderViewHolder(
                        it
                    )
                }
            }
        }
        // The inflated layout must contain R.id.trackItem, or this throws a NullPointerException.
        itemView.itemView.findViewById<View>(R.id.trackItem).background = null
        return itemView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder created above is cast to ItemBinder. A holder that does not implement it
        // throws ClassCastException.
        val data = tracks[position]
        (holder as ItemBinder).bind(
            context,
            position,
            data,
            showHeaders,
            showTrackNumbers,
            showCheckboxes,
            theme,
            rendererProtocolInfo
        )
    }

    override fun isHeader(itemPosition: Int): Boolean {
        // True for both album headers and track headers, because both have the HEADER type.
        return tracks[itemPosition].type == PlaylistItemData.ItemType.HEADER
    }

    /**
     * Example with rows [A, t1, t2, B, t3] and itemPosition 2: the header is A, and the reversed
     * sublist [t2, t1, A] finds A at index 2, so the result is 2 - 2 = 0. A header row finds
     * itself at distance 0. If no equal header is found, indexOfFirst gives -1 and the result is
     * itemPosition + 1.
     */
    override fun getHeaderPosition(itemPosition: Int): Int {
        if (itemPosition == RecyclerView.NO_POSITION ) {
            return itemPosition
        }
        val headerItem =
            tracks[itemPosition].headerItem as? PlaylistItemData.HeaderAlbumItemData ?: return RecyclerView.NO_POSITION
        // Searches backwards from the item, so the index counts the distance to its header.
        val headerIndex = tracks.subList(0, itemPosition + 1).reversed().indexOfFirst { it == headerItem }
        return itemPosition - headerIndex
    }

    /**
     * Returns the row at that position itself, not its header, so callers pass a header position.
     */
    override fun getHeaderItem(itemPosition: Int): PlaylistItemData {
        return tracks[itemPosition]
    }

    /**
     * The fast scroller always gets an empty section title.
     */
    override fun getSectionTitle(position: Int): String {
        return ""
    }

    override fun getPlaylistTracks(headerAlbumPlaylistItemData: PlaylistItemData.HeaderAlbumItemData): List<PlaylistContentsContract.PlaylistContentsItem> {
        return AlbumTrackFinder.findAlbumTracks(
            headerAlbumPlaylistItemData,
            tracks
        )
    }

    override fun getItemCount(): Int {
        return tracks.size
    }

    /**
     * The view type is ItemType.value, which onCreateViewHolder decodes with ItemType.fromValue.
     */
    override fun getItemViewType(position: Int): Int {
        return tracks[position].type.value
    }

    fun getItem(index: Int): PlaylistItemData {
        return tracks[index]
    }

    fun getItemOrNull(index: Int): PlaylistItemData? {
        return tracks.getOrNull(index)
    }

    /**
     * Swaps two entries in place, and throws IndexOutOfBoundsException if either index is out of
     * range.
     */
    private fun <T> MutableList<T>.swapItems(i: Int, j: Int) {
        Collections.swap(this, i, j)
    }

    /**
     * Each bind receives every display setting, so holders keep no adapter state of their own.
     */
    interface ItemBinder {
        fun bind(
            context: Context,
            position: Int,
            data: PlaylistItemData,
            showHeaders: Boolean,
            showTrackNumbers: Boolean,
            showCheckboxes: Boolean,
            theme: AppTheme,
            rendererProtocolInfo: String
        )
    }

    /**
     * An album header sends all of its album's tracks as dropped items. A track header sends its
     * own track as a one-item album. A track row sends its own track together with all tracks of
     * its album. The cast throws ClassCastException if a track row's header is not an album
     * header.
     */
    fun dispatchItemChange(itemData: PlaylistItemData) {
        when (itemData) {
            is PlaylistItemData.HeaderAlbumItemData -> {
                albumListener.get()?.onItemsDropped(
                    AlbumTrackFinder.findAlbumTracks(
                        itemData, tracks
                    )
                )
            }
            is PlaylistItemData.HeaderTrackItemData -> {
                trackListener.get()?.onTrackChanged(
                    itemData.trackItem,
                    listOf(itemData.trackItem)
                )
            }
            is PlaylistItemData.TrackItemData -> {
                trackListener.get()?.onTrackChanged(
                    itemData.trackItem,
                    AlbumTrackFinder.findAlbumTracks(
                        itemData.headerItem as PlaylistItemData.HeaderAlbumItemData,
                        tracks
                    )
                )
            }
            is PlaylistItemData.StickyHeaderDragItemData -> {
                /* do nothing. */
            }
        }
    }

    /**
     * Asks the listener whether the album's tracks may be deleted, or whether a track may move. It
     * returns false when no listener is set, and throws for a drag header.
     */
    fun dispatchItemCheck(itemData: PlaylistItemData): Boolean {
        return when (itemData) {
            is PlaylistItemData.HeaderAlbumItemData -> {
                albumListener.get()?.canDeleteItems(
                    AlbumTrackFinder.findAlbumTracks(
                        itemData, tracks
                    )
                ) ?: false
            }
            is PlaylistItemData.HeaderTrackItemData -> {
                trackListener.get()?.canMoveItem(
                    itemData.trackItem,
                    listOf(itemData.trackItem)
                ) ?: false
            }
            is PlaylistItemData.TrackItemData -> {
                trackListener.get()?.canMoveItem(
                    itemData.trackItem,
                    AlbumTrackFinder.findAlbumTracks(
                        itemData.headerItem as PlaylistItemData.HeaderAlbumItemData,
                        tracks
                    )
                ) ?: false
            }
            is PlaylistItemData.StickyHeaderDragItemData -> {
                throw IllegalStateException("invalid data. data=$itemData")
            }
        }
    }

    /**
     * An album header deletes all of its album's tracks. Both track kinds report a click on their
     * own track.
     */
    fun dispatchItemAction(itemData: PlaylistItemData) {
        when (itemData) {
            is PlaylistItemData.HeaderAlbumItemData -> {
                albumListener.get()?.onItemsDeleted(
                    AlbumTrackFinder.findAlbumTracks(
                        itemData, tracks
                    )
                )
            }
            is PlaylistItemData.HeaderTrackItemData -> {
                trackListener.get()?.onItemClicked(itemData.trackItem)
            }
            is PlaylistItemData.TrackItemData -> {
                trackListener.get()?.onItemClicked(itemData.trackItem)
            }
            is PlaylistItemData.StickyHeaderDragItemData -> {
                /* do nothing. */
            }
        }
    }

    /**
     * Returns the listener's result, so false means the click was not handled. It also returns
     * false when no listener is set, and throws for a drag header.
     */
    fun dispatchItemClick(itemData: PlaylistItemData, itemView: View): Boolean {
        return when (itemData) {
            is PlaylistItemData.HeaderAlbumItemData -> {
                albumListener.get()?.onHeaderClick(
                    AlbumTrackFinder.findAlbumTracks(
                        itemData, tracks
                    ), itemView
                ) ?: false
            }
            is PlaylistItemData.HeaderTrackItemData -> {
                trackListener.get()?.onTrackClick(
                    itemData.trackItem,
                    itemView
                ) ?: false
            }
            is PlaylistItemData.TrackItemData -> {
                trackListener.get()?.onTrackClick(
                    itemData.trackItem,
                    itemView
                ) ?: false
            }
            is PlaylistItemData.StickyHeaderDragItemData -> {
                throw IllegalStateException("invalid data. data=$itemData")
            }
        }
    }

    interface TrackActionListener {
        fun onTrackClick(trackItem: PlaylistContentsContract.PlaylistContentsItem, itemView: View): Boolean
        fun onTrackChanged(trackItem: PlaylistContentsContract.PlaylistContentsItem, albumTracks: List<PlaylistContentsContract.PlaylistContentsItem>)
        fun canMoveItem(trackItem: PlaylistContentsContract.PlaylistContentsItem, albumTracks: List<PlaylistContentsContract.PlaylistContentsItem>): Boolean
        fun onItemClicked(trackItem: PlaylistContentsContract.PlaylistContentsItem)
    }

    interface AlbumActionListener {
        fun onHeaderClick(albumTracks: List<PlaylistContentsContract.PlaylistContentsItem>, view: View): Boolean
        fun onItemsDropped(albumTracks: List<PlaylistContentsContract.PlaylistContentsItem>)
        fun canDeleteItems(albumTracks: List<PlaylistContentsContract.PlaylistContentsItem>): Boolean
        fun onItemsDeleted(albumTracks: List<PlaylistContentsContract.PlaylistContentsItem>)
    }

    /**
     * Exchanges the two rows instead of removing and reinserting. A move from 1 to 3 in one call
     * therefore leaves the row at 2 in place. Nothing is notified.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        tracks.swapItems(fromPosition, toPosition)
    }

    /**
     * Converts the items to entries and rebuilds the list through replaceTracks, which notifies a
     * full change.
     */
    fun setTracks(songList: List<PlaylistContentsContract.PlaylistContentsItem>) {
        replaceTracks(songList.tracksToEntries())
    }

    /**
     * A snapshot that later changes to the adapter do not affect.
     */
    fun getItemsCopy(): List<PlaylistItemData> {
        return tracks.toList()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun indexOfTrack(trackItem: PlaylistContentsContract.PlaylistContentsItem): Int {
        getTrackDataList().forEachIndexed { index, tempTrackData ->
            if (tempTrackData.track === trackItem) {
                return index
            }
        }
        return -1
    }

    /**
     * Passing null clears the listener.
     */
    fun setAlbumListener(listener: AlbumActionListener?) {
        albumListener.set(listener)
    }

    fun setTrackListener(listener: TrackActionListener?) {
        trackListener.set(listener)
    }

    /**
     * Every row is rebound so that it picks up the new value.
     */
    fun setRendererProtocolInfo(renderersProtocolInfo: String) {
        this.rendererProtocolInfo = renderersProtocolInfo
        notifyItemRangeChanged(0, tracks.size)
    }

    fun setTheme(appTheme: AppTheme) {
        theme = appTheme
        notifyItemRangeChanged(0, tracks.size)
    }

    /**
     * Returns -1 when no row matches or the list is empty.
     */
    fun indexOfFirst(predicate: (PlaylistItemData) -> Boolean): Int {
        var index = 0
        for (item in tracks) {
            if (predicate(item)) {
                return index
            }
            index += 1
        }
        return -1
    }

    /**
     * After previous() returns element i, nextIndex() is i. For a list of size 3 whose last row
     * matches, the result is 2. Returns -1 when no row matches.
     */
    fun indexOfLast(predicate: (PlaylistItemData) -> Boolean): Int {
        tracks.listIterator(tracks.size).run {
            while (hasPrevious()) {
                if (predicate(previous())) {
                    return nextIndex()
                }
            }
        }
        return -1
    }

    /**
     * Row content in entry form, with group and row UUIDs, used by getTrackDataList and
     * replaceTracks.
     */
    data class TempTrackData(
        val groupUuid: UUID,
        val uuid: UUID,
        val track: PlaylistContentsContract.PlaylistContentsItem
    )

    fun getTrackDataList(): List<TempTrackData> =
        tracks.itemsToEntries()

    /**
     * Clears and refills the list before notifying, so the RecyclerView never sees a partly built
     * list.
     */
    fun replaceTracks(tempTrackDataList: List<TempTrackData>) {
        val entries = tempTrackDataList.entriesToItems()
        tracks.clear()
        tracks += entries
        notifyDataSetChanged()
    }

    /**
     * Inserts without notifying the RecyclerView.
     */
    fun addItem(i: Int, dragItem: PlaylistItemData) {
        tracks.add(i, dragItem)
    }

    fun removeItem(dragItem: PlaylistItemData) {
        // Removes the first equal row. For a drag header, any drag header of the same album counts
        // as equal.
        tracks.remove(dragItem)
    }

    val isShowHeaders: Boolean
        get() = showHeaders
}
