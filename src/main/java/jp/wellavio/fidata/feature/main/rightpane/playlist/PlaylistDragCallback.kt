/*
 * Handles drag reordering and swipe removal for the playlist rows, keeping the adapter's temporary
 * track list in step and reporting changes through the two optional callbacks. A swipe removes one
 * track or a whole album group from the temporary list at once. During a drag, onMove shifts
 * adapter rows and records the dragged row's id. When the gesture ends, clearView posts the
 * follow-up work: either regrouping an album's tracks behind its moved header, or reporting a
 * single moved track together with the track now before it. canDropOver and its helpers stop rows
 * from being dropped across album header boundaries.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.UUID

class PlaylistDragCallback(
    private val adapter: PlaylistAdapter,
    private val onItemsRemoved: ((List<PlaylistPresenter.TrackItem>) -> Unit)?,
    private val onItemsMoved: ((movedItems: List<PlaylistPresenter.TrackItem>, precedingItem: PlaylistPresenter.TrackItem?) -> Unit)?
) : ItemTouchHelper.SimpleCallback(3, 4) {

    /**
     * Id of an album header dragged in the current gesture; set by onMove, consumed and reset by
     * clearView.
     */
    private var pendingHeaderId: UUID? = null
    /**
     * Id of a single track or track-header row dragged in the current gesture; clearView ignores
     * it when a header id is also set.
     */
    private var pendingItemId: UUID? = null

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // Throws if there is no item data at the swiped position.
        val data = adapter.getItemDataOrNull(position)!!

        when (data.type) {
            PlaylistItemData.ItemType.HEADER -> {
                removeGroup(data, position)
            }
            PlaylistItemData.ItemType.NORMAL -> {
                removeSingle(data)
            }
            else -> {
                // Drag-only row types are not expected here; error() throws IllegalStateException.
                error("invalid data type. data=$data")
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        val headerId = pendingHeaderId
        val itemId = pendingItemId
        when {
            headerId != null -> {
                // Posted so the regrouping runs on a later message, after the RecyclerView has
                // finished handling the current gesture.
                recyclerView.post { moveGroup(headerId) }
            }
            itemId != null -> {
                recyclerView.post { notifyMoved(itemId) }
            }
        }
        // Both ids are reset so the next gesture starts with no pending move.
        pendingHeaderId = null
        pendingItemId = null
    }

    private fun removeSingle(data: PlaylistItemData) {
        data as PlaylistItemData.TrackPlaylistItemData

        // number is 1-based, so track number 1 is index 0 of the temporary list.
        val position = data.number - 1
        val tempTrackDataList = adapter.getTempTrackDataList().toMutableList().apply { removeAt(position) }
        adapter.setTempTrackData(tempTrackDataList)

        onItemsRemoved?.invoke(listOf(data.trackItem))
    }

    private fun removeGroup(data: PlaylistItemData, position: Int) {
        val (removeList, baseList) = if (data is PlaylistItemData.HeaderAlbumPlaylistItemData) {
            // Example: the first track after the header has number 4 and three tracks come before
            // the next header, so indices 3 to 5 (end index 6, exclusive) are removed.
            val trackCount = adapter.countItemsUntilNextHeader(position)
            val startPosition = (adapter.getItemData(position + 1) as PlaylistItemData.NumberedItem).number - 1
            val endPosition = startPosition + trackCount
            val list = adapter.getTempTrackDataList().toMutableList().subList(startPosition, endPosition)
            val removeList = list.map { it.trackItem }
            // This is a second copy, so clearing its range leaves the view taken above, and
            // removeList, unchanged.
            val baseList = adapter.getTempTrackDataList().toMutableList().apply { subList(startPosition, endPosition).clear() }
            removeList to baseList
        } else if (data is PlaylistItemData.HeaderTrackPlaylistItemData) {
            // A track header stands for one track and is removed the same way removeSingle does
            // it.
            val position = data.number - 1
            val removeList = listOf(data.trackItem)
            val baseList = adapter.getTempTrackDataList().toMutableList().apply { removeAt(position) }
            removeList to baseList
        } else {
            error("invalid itemData. itemData=$data")
        }
        adapter.setTempTrackData(baseList)

        // The callback fires after the adapter already holds the shortened list.
        onItemsRemoved?.invoke(removeList)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = viewHolder.adapterPosition
        val toPosition = target.adapterPosition
        // onMove can fire several times in one drag; each call records the same dragged row's id
        // again.
        val itemData = adapter.getItemData(fromPosition)
        when (itemData) {
            is PlaylistItemData.HeaderAlbumPlaylistItemData -> {
                // 連続移動はヘッダーのみ対応
                pendingHeaderId = adapter.getItemData(fromPosition).uuid
            }
            is PlaylistItemData.TrackPlaylistItemData,
            is PlaylistItemData.HeaderTrackPlaylistItemData -> {
                // 単体移動
                pendingItemId = adapter.getItemData(fromPosition).uuid
            }
            else -> {}
        }
        // The row moves one step at a time. Example: from 2 to 5 moves 2→3, 3→4, then 4→5, leaving
        // it at 5 and shifting the rows in between one index lower. A single notifyItemMoved then
        // animates the whole move.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                adapter.moveItem(i, i + 1)
            }
        } else {
            for (i in fromPosition downTo (toPosition + 1)) {
                adapter.moveItem(i, i - 1)
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition)
        // Always accepts the move, because canDropOver has already filtered the targets.
        return true
    }

    private fun moveGroup(uuid: UUID) {
        val baseIndex = adapter.indexOfFirstMatching { it.uuid == uuid }
        // Returns without change when the header is no longer in the adapter.
        if (baseIndex < 0) return
        val itemData = adapter.getItemData(baseIndex) as PlaylistItemData.HeaderAlbumPlaylistItemData
        val tempTrackDataList = adapter.getTempTrackDataList()

        // endIndex is the temporary-list index the group is inserted before, taken from the row
        // now after the moved header. If another album header follows, the row after that header
        // is used instead, and the move is dropped when nothing follows it.
        val endIndex = kotlin.run {
            val nextData = adapter.getItemDataOrNull(baseIndex + 1)
            when {
                nextData == null -> {
                    // Last Position
                    // 一番最後に移動する場合、次にListに挿入するものはない。
                    tempTrackDataList.size
                }
                // number - 1 converts the 1-based track number into a list index.
                nextData is PlaylistItemData.NumberedItem -> {
                    // Numbered Item
                    nextData.number - 1
                }
                else -> {
                    // HeaderAlbumItem
                    // さらに次のアイテムを参照する
                    adapter.getItemDataOrNull(baseIndex + 2)?.let {
                        (it as PlaylistItemData.NumberedItem).number - 1
                    } ?: return
                }
            }
        }
        // 移動対象のPlaylistItemをArrayListにコピーしてインスタンスとして保持する
        val headItemIndex = adapter.indexOfFirstMatching { it is PlaylistItemData.NumberedItem && it.headerItemData == itemData }
        // The first and last numbered rows that belong to this header bound the group in the
        // adapter.
        val headItemData = adapter.getItemData(headItemIndex)

        val tailItemIndex = adapter.lastIndexOfMatching { it is PlaylistItemData.NumberedItem && it.headerItemData == itemData }
        val tailItemData = adapter.getItemData(tailItemIndex)

        // The group's range in the temporary list comes from matching those rows' uuids against
        // trackUuid; the end index is exclusive.
        val startIndex = tempTrackDataList.indexOfFirst { it.trackUuid == headItemData.uuid }
        val endIndexOnBaseList = (tempTrackDataList.indexOfFirst { it.trackUuid == tailItemData.uuid }) + 1
        // extractList is a view of its own copy, so clearing the same range in
        // newTempTrackDataList leaves it intact.
        val extractList = tempTrackDataList.toMutableList().subList(startIndex, endIndexOnBaseList)
        val newTempTrackDataList = tempTrackDataList.toMutableList()
        newTempTrackDataList.subList(startIndex, endIndexOnBaseList).clear()

        // When the group sat before endIndex, removing it shifts later indices down by its size.
        // Example: a group at indices 2 to 4 (3 items) with endIndex 7 is inserted at index 4.
        val offset = if (startIndex < endIndex) -extractList.size else 0
        newTempTrackDataList.addAll(endIndex + offset, extractList)

        // The preceding track is read from the list as it was before the move; an endIndex of 0
        // gives null, meaning the group goes first.
        val precedingItemIndex = endIndex - 1
        val precedingTrack = when (precedingItemIndex) {
            -1 -> null
            else -> {
                val tempTrackData = tempTrackDataList[precedingItemIndex]
                tempTrackData.trackItem
            }
        }

        // The callback runs before the adapter receives the new list.
        onItemsMoved?.invoke(extractList.map { it.trackItem }, precedingTrack)
        adapter.setTempTrackData(newTempTrackDataList)
    }

    private fun notifyMoved(uuid: UUID) {
        val callback = onItemsMoved
        if (callback != null) {
            val tempTrackDataList = adapter.getTempTrackDataList()
            // The moved track is looked up by uuid; when it is first in the list, its predecessor
            // is null.
            val baseIndex = tempTrackDataList.indexOfFirst { it.trackUuid == uuid }
            if (baseIndex < 0) return
            val extractItem = tempTrackDataList[baseIndex].run { trackItem }
            val precedingIndex = baseIndex - 1
            val precedingTrack = tempTrackDataList.getOrNull(precedingIndex)?.trackItem
            callback.invoke(listOf(extractItem), precedingTrack)
        }
        // The current list is set back on the adapter even when no callback is registered.
        adapter.setTempTrackData(adapter.getTempTrackDataList())
    }

    /**
     * A drag starts only when it is begun explicitly, for example through
     * ItemTouchHelper.startDrag.
     */
    override fun isLongPressDragEnabled() = false

    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // Rows with no item data are never accepted as drop targets.
        val currentItem = adapter.getItemDataOrNull(current.adapterPosition) ?: return false
        val targetItem = adapter.getItemDataOrNull(target.adapterPosition) ?: return false

        // The when covers every ItemType without an else branch, so each row type goes through its
        // own rule.
        return when (currentItem.type) {
            PlaylistItemData.ItemType.DRAG_INVISIBLE -> canMoveInvisible(currentItem, targetItem)
            PlaylistItemData.ItemType.HEADER,
            PlaylistItemData.ItemType.DRAG_HEADER -> canMoveHeader(currentItem, targetItem)
            PlaylistItemData.ItemType.NORMAL -> canMoveNormal(currentItem, targetItem)
        }
    }

    // 不可視アイテムはアルバムヘッダーを越えて移動しない
    private fun canMoveInvisible(currentItem: PlaylistItemData, targetItem: PlaylistItemData): Boolean {
        val currentPos = adapter.indexOfFirstMatching { it === currentItem }
        val targetPos = adapter.indexOfFirstMatching { it === targetItem }
        // startMovingUp is true when the target's index is greater than the current one; equal
        // indices count as draggingDown.
        val startMovingUp = currentPos < targetPos
        val draggingDown = startMovingUp.not()
        // Rejects moving to a higher index onto the row just before an album header, and moving to
        // a lower index onto an album header itself, so the row stays inside its block.
        val up = startMovingUp && (adapter.getItemDataOrNull(targetPos + 1) is PlaylistItemData.HeaderAlbumPlaylistItemData).not()
        val down = draggingDown && (targetItem is PlaylistItemData.HeaderAlbumPlaylistItemData).not()
        return up || down
    }

    // ヘッダーは他のヘッダーと交互に直接移動できない
    private fun canMoveHeader(currentItem: PlaylistItemData, targetItem: PlaylistItemData): Boolean {
        val currentPos = adapter.indexOfFirstMatching { it === currentItem }
        val targetPos = adapter.indexOfFirstMatching { it === targetItem }
        val startMovingUp = currentPos < targetPos
        val draggingDown = startMovingUp.not()

        // 同じヘッダーには移動しない
        if (currentItem.headerItemData === targetItem.headerItemData) return false

        // Applies the same boundary rule as canMoveInvisible, after the same-header check above.
        return !(startMovingUp && adapter.getItemDataOrNull(targetPos + 1) is PlaylistItemData.HeaderAlbumPlaylistItemData ||
                draggingDown && targetItem is PlaylistItemData.HeaderAlbumPlaylistItemData)
    }

    // 通常アイテムは同じヘッダー配下以外に移動しない、または他のヘッダーとの間を飛び越えて移動しない
    private fun canMoveNormal(
        currentItem: PlaylistItemData,
        targetItem: PlaylistItemData
    ): Boolean {
        val currentPos = adapter.indexOfFirstMatching { it === currentItem }
        val targetPos = adapter.indexOfFirstMatching { it === targetItem }
        val startMovingUp = currentPos < targetPos
        val draggingDown = startMovingUp.not()

        // 上に移動中
        val isUpOverHeader = startMovingUp && targetItem is PlaylistItemData.HeaderAlbumPlaylistItemData && (currentItem.headerItemData !== targetItem.headerItemData)
        if (isUpOverHeader) return false

        val currentHeaderPosition = adapter.indexOfFirstMatching {
            it === currentItem.headerItemData
        }
        // This is the row just before the current row's header; it can be null when that header is
        // first or missing.
        val previousItem1 = adapter.getItemDataOrNull(currentHeaderPosition - 1)
        // ヘッダーと先頭アイテムを交換できない
        val upCrossTrackHeaderTrack = startMovingUp && (targetItem === previousItem1)
        if (upCrossTrackHeaderTrack) return false

        val previousItem2 = adapter.getItemDataOrNull(targetPos - 1)
        // ヘッダーと先頭アイテムを交換できない
        val downPassTrackHeaderTrack = draggingDown && previousItem2 is PlaylistItemData.HeaderAlbumPlaylistItemData && (currentItem.headerItemData !== targetItem.headerItemData)
        if (downPassTrackHeaderTrack) return false
        return true
    }
}
