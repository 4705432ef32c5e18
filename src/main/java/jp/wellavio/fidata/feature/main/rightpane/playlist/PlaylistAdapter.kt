/*
 * Backs a RecyclerView playlist with one flat list of album headers, header tracks, tracks and
 * drag placeholders. Each row is bound by handing the current display flags, theme, highlight text
 * and selected row to the holder's ViewHolderBinder.bind. New data comes in as TempTrackData
 * through setTracks or setTempTrackData, which rebuild the list and refresh every row. Clicks,
 * selections and long presses come back through the dispatch methods to the two listener slots,
 * and album headers pass along all of their tracks. The adapter also gives the sticky header
 * decoration header positions and album tracks, and it scrolls to a numbered track with an offset
 * for the sticky header.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider
import java.util.Collections
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme

class PlaylistAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    PlaylistStickyHeaderDecoration.StickyHeaderDataProvider, SectionTitleProvider {
    //-------------------------------------------------------------------------------------------
    data class TempTrackData(
        val albumUuid: UUID,
        val trackUuid: UUID,
        val trackItem: PlaylistPresenter.TrackItem
    )

    //-------------------------------------------------------------------------------------------
    interface SelectionListener {
        /**
         * Album-level callbacks, each given the tracks collected under the header in list order.
         */
        fun onPlayAlbum(tracks: List<PlaylistPresenter.TrackItem>)
        /**
         * The result is returned from dispatchItemSelect, and false is used when no listener is
         * set.
         */
        fun onSelectAlbum(tracks: List<PlaylistPresenter.TrackItem>): Boolean
        fun onQueueAlbum(tracks: List<PlaylistPresenter.TrackItem>)
    }

    //-------------------------------------------------------------------------------------------
    interface TrackActionListener {
        /**
         * Per-track callbacks, used by both track rows and header track rows.
         */
        fun onTrackClick(trackItem: PlaylistPresenter.TrackItem)
        fun onTrackSelectToggle(trackItem: PlaylistPresenter.TrackItem): Boolean
        fun onTrackAction(trackItem: PlaylistPresenter.TrackItem)
    }

    //-------------------------------------------------------------------------------------------
    interface ViewHolderBinder {
        /**
         * onBindViewHolder casts every holder to this type, so each holder returned by
         * onCreateViewHolder must implement it.
         */
        fun bind(
            context: Context,
            position: Int,
            itemData: PlaylistItemData,
            showTrackNumbers: Boolean,
            albumHeadersVisible: Boolean,
            dragEnabled: Boolean,
            selectedItem: PlaylistItemData?,
            theme: AppTheme,
            highlightText: String,
            numbersVisible: Boolean
        )
    }

    /**
     * Flat row list in display order, so indexes here are adapter positions; only setTempTrackData
     * replaces it as a whole.
     */
    private val items = mutableListOf<PlaylistItemData>()
    private var numbersVisible: Boolean = true
    private var highlightText: String = ""
    private var showTrackNumbers: Boolean = true
    private var theme: AppTheme = AppTheme.default
    /**
     * Held by reference, but re-found by number in setTempTrackData so that it points into the new
     * list.
     */
    private var selectedItem: PlaylistItemData? = null
    /**
     * Read on each dispatch; an empty slot makes click and long press do nothing and makes
     * selection return false.
     */
    private val selectionListener = AtomicReference<SelectionListener?>()
    private val trackActionListener = AtomicReference<TrackActionListener?>()
    private var layoutManager: LinearLayoutManager? = null

    /**
     * Both are found among the RecyclerView's decorations on attach: itemTouchHelper is needed to
     * build draggable holders, and headerDecoration to offset scrolls.
     */
    private var headerDecoration: PlaylistStickyHeaderDecoration? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * setAlbumHeadersVisible sets both flags together, and setDragEnabled can later change drag on
     * its own.
     */
    private var albumHeadersVisible: Boolean = false
    private var dragEnabled: Boolean = false

    /**
     * swap item
     */
    private fun <T> MutableList<T>.swapItems(from: Int, to: Int) = Collections.swap(this, from, to)

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // setup item decoration
        val itemDecorationCount = recyclerView.itemDecorationCount
        // RecyclerView calls this when the adapter is set, so the ItemTouchHelper and sticky
        // header decoration must be added to the view before then.
        if (itemDecorationCount > 0) {
            for (n in 0 until itemDecorationCount) {
                when (val items = recyclerView.getItemDecorationAt(n)) {
                    is ItemTouchHelper -> itemTouchHelper = items
                    is PlaylistStickyHeaderDecoration -> headerDecoration = items
                }
            }
        }

        // The cast requires a LinearLayoutManager; any other layout manager throws here.
        this.layoutManager = recyclerView.layoutManager as LinearLayoutManager
    }

    override fun getItemCount(): Int = this.items.size

    /**
     * The view type is the item type's intValue, which onCreateViewHolder maps back with
     * ItemType.fromValue.
     */
    override fun getItemViewType(position: Int) = this.items[position].type.intValue

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (PlaylistItemData.ItemType.fromValue(viewType)) {
            // Header and normal rows get the touch helper and this adapter for dispatching; the !!
            // needs an ItemTouchHelper found on attach.
            PlaylistItemData.ItemType.HEADER -> PlaylistItemViewHolder(
                inflater.inflate(R.layout.parts_fragment_play_list_album_track_list_item, parent, false),
                this.itemTouchHelper!!,
                this
            )
            PlaylistItemData.ItemType.NORMAL -> PlaylistViewHolder(
                inflater.inflate(R.layout.parts_fragment_play_list_track_list_item, parent, false),
                this.itemTouchHelper!!,
                this
            )
            // Drag placeholders reuse the row layouts but take neither the touch helper nor the
            // adapter.
            PlaylistItemData.ItemType.DRAG_INVISIBLE -> PlaylistEmptyViewHolder(
                inflater.inflate(R.layout.parts_fragment_play_list_track_list_item, parent, false)
            )
            PlaylistItemData.ItemType.DRAG_HEADER -> PlaylistHeaderViewHolder(
                inflater.inflate(R.layout.parts_fragment_play_list_album_track_list_item, parent, false)
            )
        }
    }

    /**
     * Every bind reads the current flags, so a setter only has to notify the affected range to
     * restyle rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolderBinder).bind(
            context,
            position,
            this.items[position],
            this.showTrackNumbers,
            this.albumHeadersVisible,
            this.dragEnabled,
            this.selectedItem,
            this.theme,
            this.highlightText,
            this.numbersVisible
        )
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Cleared here, so after a later attach the helper must be found again before new holders
        // are built.
        this.itemTouchHelper = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * insert item
     * @param position  位置
     * @param item      アイテムデーター
     */
    fun insertItem(position: Int, item: PlaylistItemData) {
        // This changes only the list; the caller must send the matching notify call.
        this.items.add(position, item)
    }

    /**
     * Counts the items after the given position up to the next header.
     * @param position  位置
     * @return アイテム数
     */
    fun countItemsUntilNextHeader(position: Int): Int {
        // Counts from position + 1 and stops at the first HEADER or at the end; for example, [H,
        // T, T, H] at 0 gives 2, and the last position gives 0.
        val count = this.itemCount
        var result = 0
        for (index in position + 1 until count) {
            if (this.getItemData(index).type == PlaylistItemData.ItemType.HEADER) {
                return result
            }
            result++
        }
        return result
    }

    /**
     * get header play list item data
     * @param position      位置
     * @return ヘッダープレイリストアイテムデーター
     */
    override fun getHeaderItem(position: Int): PlaylistItemData = this.items[position]

    /**
     * get play list item data
     * @param position  位置
     * @return アイテム
     */
    fun getItemData(position: Int) = this.items[position]

    /**
     * Returns null instead of throwing for an out-of-range position.
     */
    fun getItemDataOrNull(position: Int) = this.items.getOrNull(position)


    /**
     * A snapshot copy, so later changes to the adapter don't show up in it.
     */
    fun getItemsCopy(): List<PlaylistItemData> = this.items.toList()

    fun getTempTrackDataList() = this.items.toEntries()

    /**
     * is header
     * @param position  位置
     * @return true:ヘッダー/false:ヘッダー以外
     */
    override fun isHeader(position: Int) = this.items[position].type == PlaylistItemData.ItemType.HEADER

    fun indexOfFirstMatching(predicate: (PlaylistItemData) -> Boolean): Int = this.items.indexOfFirst(predicate)

    fun lastIndexOfMatching(predicate: (PlaylistItemData) -> Boolean): Int = this.items.indexOfLast(predicate)


    /**
     * アイテムがクリックされた時のイベント
     * @param itemData アイテムデーター
     */
    fun dispatchItemClick(itemData: PlaylistItemData) {
        // A click on an album header plays all tracks under it; other item types are ignored.
        when (itemData) {
            is PlaylistItemData.HeaderAlbumPlaylistItemData -> selectionListener.get()
                ?.onPlayAlbum(this.items.collectAlbumTracks(itemData))
            is PlaylistItemData.HeaderTrackPlaylistItemData -> trackActionListener.get()
                ?.onTrackClick(itemData.trackItem)
            is PlaylistItemData.TrackPlaylistItemData -> trackActionListener.get()
                ?.onTrackClick(itemData.trackItem)
            else -> Unit
        }
    }

    /**
     * アイテムが選択された時のイベント
     * @param itemData アイテムデーター
     */
    fun dispatchItemSelect(itemData: PlaylistItemData): Boolean = when (itemData) {
        is PlaylistItemData.HeaderAlbumPlaylistItemData ->
            selectionListener.get()?.onSelectAlbum(this.items.collectAlbumTracks(itemData)) ?: false
        is PlaylistItemData.HeaderTrackPlaylistItemData ->
            trackActionListener.get()?.onTrackSelectToggle(itemData.trackItem) ?: false
        is PlaylistItemData.TrackPlaylistItemData ->
            trackActionListener.get()?.onTrackSelectToggle(itemData.trackItem) ?: false
        else -> throw IllegalStateException("invalid data. data=$itemData")
    }

    /**
     * アイテムが長押しされた時のイベント
     * @param itemData アイテムデーター
     */
    fun dispatchItemLongClick(itemData: PlaylistItemData) {
        when (itemData) {
            is PlaylistItemData.HeaderAlbumPlaylistItemData -> {
                // A long press on an album header queues its tracks, while track rows go to
                // onTrackAction.
                selectionListener.get()?.onQueueAlbum(this.items.collectAlbumTracks(itemData))
            }
            is PlaylistItemData.HeaderTrackPlaylistItemData -> {
                trackActionListener.get()?.onTrackAction(itemData.trackItem)
            }
            is PlaylistItemData.TrackPlaylistItemData -> {
                trackActionListener.get()?.onTrackAction(itemData.trackItem)
            }
            else -> Unit
        }
    }

    /**
     * get songs in the header track
     * @param headerAlbumPlaylistItemData ヘッダートラック
     * @return 曲リスト
     */
    override fun getTracks(headerAlbumPlaylistItemData: PlaylistItemData.HeaderAlbumPlaylistItemData): List<PlaylistPresenter.TrackItem> =
        this.items.collectAlbumTracks(headerAlbumPlaylistItemData)

    /**
     * Keeps the TrackPlaylistItemData whose headerItemData equals the given header, in list order;
     * header track rows are left out, and no match gives an empty list.
     */
    private fun List<PlaylistItemData>.collectAlbumTracks(headerItem: PlaylistItemData.HeaderAlbumPlaylistItemData):
            List<PlaylistPresenter.TrackItem> =
        this.filterIsInstance<PlaylistItemData.TrackPlaylistItemData>()
            .filter { it.headerItemData == headerItem }
            .map { it.trackItem }

    /**
     * remove item
     * @param itemData  アイテムデーター
     */
    fun removeItem(itemData: PlaylistItemData) {
        // Removes the first equal item only, and sends no notify call.
        this.items.remove(itemData)
    }

    /**
     * ヘッダーの位置取得
     * @param position  位置
     * @return ヘッダーの位置
     */
    override fun getHeaderPosition(position: Int): Int {
        // NO_POSITION is returned unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return position
        }

        // An item whose headerItemData is not an album header reports NO_POSITION.
        val header = this.items[position].headerItemData as? PlaylistItemData.HeaderAlbumPlaylistItemData
            ?: return RecyclerView.NO_POSITION
        // Searches backwards from position, inclusive: [H, T, T] at 2 reverses to [T, T, H], H is
        // at index 2, and 2 - 2 gives header position 0.
        val reverseIndex = this.items.subList(0, position + 1).asReversed().indexOfFirst { it == header }

        return position - reverseIndex
    }

    /**
     * Returns true when a scroll was requested on a laid-out list or a visible track was
     * realigned; it returns false when the number is absent, nothing is laid out, or a visible
     * item needed no scroll.
     */
    fun scrollToItemWithId(targetNumber: Int, scrollPosition: Int?, scrollOffset: Int?): Boolean {
        // Only Track and HeaderTrack rows carry the number searched for, and the first match wins.
        val index = this.items.indexOfFirst {
            (it is PlaylistItemData.TrackPlaylistItemData && it.number == targetNumber) ||
                    (it is PlaylistItemData.HeaderTrackPlaylistItemData && it.number == targetNumber)
        }
        if (index == -1) {
            return false
        }

        val manager = this.layoutManager!!
        val data = this.items[index]

        val firstVisible = manager.findFirstVisibleItemPosition()
        val lastVisible = manager.findLastVisibleItemPosition()

        // Both visible positions are -1 when nothing is laid out, so an empty layout also takes
        // this branch.
        if (index < firstVisible || lastVisible < index) {
            // not visible
            if (data is PlaylistItemData.TrackPlaylistItemData &&
                (index < firstVisible || (firstVisible == -1 && lastVisible == -1))
            ) {
                // スクロールする方向のヘッダが隠れるので補正する
                scrollToPositionWhenReady(manager, index)
            } else {
                // Header tracks and rows below the window use a plain scroll; for a row below the
                // window, that scroll brings it in at the bottom edge.
                manager.scrollToPosition(index)
            }

            // With nothing laid out, the scroll is still requested, but false is returned.
            if (firstVisible < 0) {
                return false
            }
        } else {
            // A position and offset supplied by the caller take priority over realigning the
            // visible target.
            if (scrollPosition != null && scrollOffset != null) {
                manager.scrollToPositionWithOffset(scrollPosition, scrollOffset)
            } else {
                // 該当アイテムがトラックの場合はヘッダー分の高さを減らすためスクロール
                if (data is PlaylistItemData.TrackPlaylistItemData &&
                    firstVisible <= index &&
                    index <= manager.findLastCompletelyVisibleItemPosition()
                ) {
                    // スクロールする方向のヘッダが隠れるので補正する
                    scrollToPositionWhenReady(manager, index)
                } else {
                    /** do nothing */
                    return false
                }
            }
        }

        return true
    }

    /**
     * スクロールする方向のヘッダが隠れるので補正する
     */
    private fun scrollToPositionWhenReady(manager: LinearLayoutManager, index: Int) {
        // Requires the sticky header decoration found on attach.
        val header = this.headerDecoration!!
        if (header.getHeaderHeight() > 0) {
            // Offsetting by the header height puts the row just below the sticky header instead of
            // under it.
            manager.scrollToPositionWithOffset(index, header.getHeaderHeight())
        } else {
            // When the header height is not yet known, the code scrolls now and then repeats the
            // scroll with the real height once the header is laid out.
            header.doOnHeaderLayout { headerView ->
                manager.scrollToPositionWithOffset(index, headerView.height)
            }
            manager.scrollToPosition(index)
        }
    }

    fun setTracks(songList: List<PlaylistPresenter.TrackItem>) {
        // Tracks are turned into TempTrackData by createEntries, then go through the same rebuild
        // as setTempTrackData.
        this.setTempTrackData(songList.createEntries())
    }

    /**
     * get Section Title
     * @param position  位置
     * @return セクションタイトル
     */
    override fun getSectionTitle(position: Int) = ""

    /**
     * Every row's number display can change, so the full range is notified.
     */
    fun setShowTrackNumbers(newShowTrackNumbers: Boolean) {
        this.showTrackNumbers = newShowTrackNumbers
        // 表示と未表示のトグルなのでデータが全て再設定される想定
        this.notifyItemRangeChanged(0, this.items.size)
    }

    fun setSelectionListener(listener: SelectionListener?) = this.selectionListener.set(listener)

    fun setTrackActionListener(listener: TrackActionListener?) = this.trackActionListener.set(listener)

    /**
     * Compares by reference (===), so an equal but distinct TrackItem gives -1; the index counts
     * entries of getTempTrackDataList.
     */
    override fun indexOf(trackItem: PlaylistPresenter.TrackItem): Int =
        this.getTempTrackDataList().indexOfFirst { it.trackItem === trackItem }

    /**
     * Resolves the number to the first NumberedItem carrying it and redraws both the new and the
     * previous row; null or an unknown number clears the selection.
     */
    fun setSelectedItemNumber(number: Int?, numbersVisible: Boolean) {
        val previous = this.selectedItem
        this.numbersVisible = numbersVisible
        this.selectedItem = number
            ?.let { selectedNumber ->
                this.items.firstOrNull { it is PlaylistItemData.NumberedItem && it.number == selectedNumber }
            }
        this.selectedItem?.let { notifyItemChanged(this.items.indexOf(it)) }
        previous?.let { notifyItemChanged(this.items.indexOf(it)) }
    }

    fun setHighlightText(value: String) {
        this.highlightText = value
        this.notifyDataSetChanged()
    }

    fun setTheme(appTheme: AppTheme) {
        this.theme = appTheme
        this.notifyItemRangeChanged(0, this.items.size)
    }

    fun setAlbumHeadersVisible(visible: Boolean) {
        // An unchanged value returns early, which leaves dragEnabled as it is and skips the
        // refresh.
        if (this.albumHeadersVisible == visible) return
        this.albumHeadersVisible = visible
        // Showing album headers also turns drag on, and hiding them turns it off.
        this.dragEnabled = visible
        this.notifyItemRangeChanged(0, this.items.size)
    }

    fun setDragEnabled(enabled: Boolean) {
        this.dragEnabled = enabled
        this.notifyItemRangeChanged(0, this.items.size)
    }


    /**
     * Swaps rather than shifts: [A, B, C] with (0, 2) becomes [C, B, A], which equals a move only
     * for adjacent positions; no notify call is made here.
     */
    fun moveItem(fromPosition: Int, toPosition: Int) = this.items.swapItems(fromPosition, toPosition)

    fun setTempTrackData(tempTrackDataList: List<TempTrackData>) {
        val playListItems = tempTrackDataList.toPlaylistItems()
        this.items.clear()
        this.items.addAll(playListItems)
        (this.selectedItem as? PlaylistItemData.NumberedItem)
            ?.let { selectedNumber ->
                this.selectedItem =
                    this.items.firstOrNull { it is PlaylistItemData.NumberedItem && it.number == selectedNumber.number }
            }
        // The selection was re-found by number in the new list and becomes null if that number is
        // gone; every row is then refreshed because the whole list was replaced.
        this.notifyDataSetChanged()
    }
}
