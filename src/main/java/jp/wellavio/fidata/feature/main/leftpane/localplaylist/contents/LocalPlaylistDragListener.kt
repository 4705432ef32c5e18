/*
 * Lets a RecyclerView of local playlist contents accept a dragged album header and reorder its
 * tracks on drop. Entering the list registers a one-shot child-attach listener; on the first
 * attach, a pre-draw callback presses down on that child and hands its holder to each
 * ItemTouchHelper decoration. While the pointer moves, a StickyHeaderDragItemData placeholder is
 * inserted once and held in draggedItem, and after that synthetic MOVE events steer the
 * touch-helper drag. Leaving the list removes the placeholder. Dropping sends UP, moves the source
 * track range to the drop point through the adapter, and reports the moved tracks and their new
 * predecessor to the constructor callback.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.os.SystemClock
import android.view.DragEvent
import android.view.DragEvent.ACTION_DRAG_ENDED
import android.view.DragEvent.ACTION_DRAG_ENTERED
import android.view.DragEvent.ACTION_DRAG_EXITED
import android.view.DragEvent.ACTION_DRAG_LOCATION
import android.view.DragEvent.ACTION_DRAG_STARTED
import android.view.DragEvent.ACTION_DROP
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.NO_POSITION
import java.util.UUID

/**
 * The callback receives the moved tracks in their original order, plus the track just above the
 * drop point in the pre-move order, or null when the drop lands on the first track.
 */
class LocalPlaylistDragListener(
    private val onLocalPlaylistStickyHeaderItemDropListener: (
        movedItems: List<PlaylistContentsContract.PlaylistContentsItem>,
        afterItem: PlaylistContentsContract.PlaylistContentsItem?
    ) -> Unit
) : View.OnDragListener {
    // ドラッグの間追加・削除され続けるアイテム
    private var draggedItem: PlaylistItemData? = null
    /**
     * Registered on ACTION_DRAG_ENTERED and cleared on EXITED or ENDED, so it holds a listener
     * only while the pointer is over the list.
     */
    private var attachListener: RecyclerView.OnChildAttachStateChangeListener? = null

    /**
     * The receiving view is cast to RecyclerView, so this listener must be set only on one.
     * Returning false from ACTION_DRAG_STARTED tells the framework to send no further events for
     * that drag to this view. Unlisted actions also return false.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        val draggedView = v as RecyclerView

        return when (event.action) {
            ACTION_DRAG_STARTED -> isAcceptedMimeType(event)

            ACTION_DRAG_LOCATION -> onDragLocation(draggedView, event)

            ACTION_DRAG_EXITED -> onDragExited(draggedView)

            ACTION_DRAG_ENTERED -> addAttachListener(draggedView)

            ACTION_DRAG_ENDED -> removeAttachListener(draggedView)

            ACTION_DROP -> onDrop(draggedView, event)

            else -> false
        }
    }

    private fun addAttachListener(recycler: RecyclerView): Boolean {
        val listener = createAttachListener(recycler)
        attachListener = listener
        recycler.addOnChildAttachStateChangeListener(listener)
        return true
    }

    private fun removeAttachListener(recycler: RecyclerView): Boolean {
        attachListener?.let { recycler.removeOnChildAttachStateChangeListener(it) }
        attachListener = null

        return true
    }

    private fun onDragExited(recycler: RecyclerView): Boolean {
        // The attach listener is detached first, so children attached after the pointer leaves no
        // longer start a touch-helper drag.
        recycler.removeOnChildAttachStateChangeListener(attachListener!!)
        attachListener = null

        val plAdapter = recycler.adapter as LocalPlaylistAdapter
        val project = draggedItem
        // Clearing draggedItem makes the next location event see no placeholder and insert a new
        // one if the pointer comes back.
        draggedItem = null

        // indexOfFirst yields -1, which equals NO_POSITION, when the placeholder is not in the
        // list, and then nothing is removed or notified.
        val index = plAdapter.indexOfFirst { it == project }
        if (index != NO_POSITION) {
            plAdapter.removeItem(project!!)
            plAdapter.notifyItemRemoved(index)
        }

        return true
    }

    private fun onDragLocation(recycler: RecyclerView, event: DragEvent): Boolean {
        val recyclerMimeType = event.getMimeType2()
        // Only the sticky header MIME type is expected here; any other type throws
        // IllegalStateException naming that type.
        check(recyclerMimeType == "MIME_TYPE_LOCAL_PLAYLIST_STICKY_HEADER") {
            "invalid mimeType. mimeType=${event.getMimeType2()}"
        }

        return findHeaderAndMove(recycler, event)
    }

    private fun onDrop(recycler: RecyclerView, event: DragEvent): Boolean {
        val recyclerMimeType = event.getMimeType2()
        check(recyclerMimeType == "MIME_TYPE_LOCAL_PLAYLIST_STICKY_HEADER") {
            "invalid mimeType. mimeType=${event.getMimeType2()}"
        }

        return handleDrop(recycler, event)
    }

    private fun handleDrop(recycler: RecyclerView, event: DragEvent): Boolean {
        // A synthetic UP ends the touch-helper drag before the track lists are rebuilt, and the
        // event is recycled right after dispatch.
        dispatchMotionEvent(recycler, ACTION_UP, event.x, event.y).recycle()
        // Uses the placeholder inserted by updateDropPosition, if one is held.
        val mergedHeader = draggedItem as? PlaylistItemData.StickyHeaderDragItemData ?: return true
        val plAdapter = recycler.adapter as LocalPlaylistAdapter
        val position = plAdapter.indexOfFirst { it == mergedHeader }

        if (position >= 0) {

            // ドラッグ元のトラック範囲を取得
            val clipData = event.clipData
            val extraBundle = clipData.getItemAt(0).intent
                .getBundleExtra("EXTRA_KEY_BUNDLE_PLAYLIST_STICKY_HEADER")
            // A missing bundle gives (0, 0), which is an empty range, and getInt returns 0 for
            // absent keys.
            val (firstTempTrackIndex, trackCount) = extraBundle?.let {
                Pair(
                    it.getInt("EXTRA_KEY_INT_FIRST_TEMP_TRACK_INDEX"),
                    it.getInt("EXTRA_KEY_INT_TRACK_COUNT")
                )
            } ?: Pair(0, 0)
            // This is the exclusive end of the source range: first 2 with count 3 gives 5, which
            // covers tracks 2, 3 and 4.
            val lastTempTrackindex = firstTempTrackIndex + trackCount

            val contentsSrc = plAdapter.getTrackDataList()

            // ドロップ位置がドラッグ元の範囲内なら並び替えない
            val trackIndex = plAdapter.getItemsCopy().itemsToTracks().indexOf(mergedHeader.trackItem)
            // Both bounds are inclusive, so a drop just past the range (track 5 in that example)
            // also leaves the order unchanged.
            if (firstTempTrackIndex <= trackIndex && trackIndex <= lastTempTrackindex) {

                // トラックリストを元のまま再設定
                plAdapter.replaceTracks(plAdapter.getTrackDataList())

                return true
            }

            // 移動するトラックの範囲
            val tempContentsSrc = contentsSrc.subList(firstTempTrackIndex, lastTempTrackindex)

            // テンポラリのアルバムを除いたコンテンツリスト生成
            val newList = contentsSrc.toMutableList()
            val sourceTrackItems = newList.subList(firstTempTrackIndex, lastTempTrackindex)
            sourceTrackItems.clear()

            // テンポラリのアルバムの位置をドロップ位置に移動したコンテンツリスト生成
            val insertPosition = if (firstTempTrackIndex < trackIndex) {
                // Removing the range shifts later tracks up by its size. With range 2..4 and
                // trackIndex 8, the block is inserted at 5 in the shortened list, which places it
                // just before the track that was originally at 8.
                trackIndex - tempContentsSrc.size
            } else {
                trackIndex
            }
            newList.addAll(insertPosition, tempContentsSrc)

            // ドロップ後の前アイテム情報取得
            val afterItem = contentsSrc.takeIf { trackIndex != 0 }?.get(trackIndex - 1)?.track

            // リストの並び替え通知
            plAdapter.replaceTracks(newList)

            // プレイリストコンテンツ順序変更(上位通知)
            onLocalPlaylistStickyHeaderItemDropListener(tempContentsSrc.map { it.track }, afterItem)
        }

        return true
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now, with no meta
     * state, and dispatches it to the view. The event is returned so the caller can recycle it.
     */
    private fun dispatchMotionEvent(
        view: View,
        action: Int,
        x: Float,
        y: Float
    ): MotionEvent {
        val event = MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            action,
            x,
            y,
            0
        )
        view.dispatchTouchEvent(event)
        return event
    }

    private fun isAcceptedMimeType(event: DragEvent): Boolean {
        val acceptableMimeTypes = listOf(
            "MIME_TYPE_LOCAL_PLAYLIST_STICKY_HEADER"
        )
        return acceptableMimeTypes.contains(event.getMimeType2())
    }

    private fun findHeaderAndMove(recycler: RecyclerView, event: DragEvent): Boolean {
        val plAdapter = recycler.adapter as LocalPlaylistAdapter

        // ドラッグ中のアイテムがまだリストに無い場合は挿入する
        val contentsSrc = plAdapter.getItemsCopy()
        // Membership is checked against a fresh copy of the adapter items, so a placeholder
        // removed on exit counts as absent and is inserted again.
        if (draggedItem !in contentsSrc) {

            // ドラッグ対象データの取得
            val sourceHeaderUuid = UUID.fromString(event.clipDescription.label.toString())
            val contents = plAdapter.getItemsCopy()
            val sourceHeader = contents.firstOrNull { it.uuid == sourceHeaderUuid }
                as PlaylistItemData.HeaderAlbumItemData

            val tmpItemData = PlaylistItemData.StickyHeaderDragItemData(sourceHeader)

            // 正規動作の追加
            return updateDropPosition(event, recycler, plAdapter, tmpItemData)

        } else {

            // 挿入済みのアイテム位置へ MOVE イベントを送る
            return cancelDragAt(recycler, event, plAdapter.indexOfFirst { it == draggedItem })
        }
    }

    private fun updateDropPosition(
        event: DragEvent,
        recycler: RecyclerView,
        adapter: LocalPlaylistAdapter,
        item: PlaylistItemData
    ): Boolean {
        // The placeholder goes before the child under the pointer when the pointer is in that
        // child's upper half, and after it otherwise. A child with no adapter position returns
        // false, and when no child is under the pointer the placeholder is appended at itemCount.
        val dropIndex =
            recycler.findChildViewUnder(event.x, event.y)
                ?.let { targetView ->
                    val position = recycler.getChildAdapterPosition(targetView)
                        .takeIf { it != NO_POSITION } ?: return false
                    position.takeIf { isBeforeMidpoint(targetView, event.y) } ?: (position + 1)
                }
        val insertPosition = dropIndex ?: adapter.itemCount
        val needScroll = with(recycler.layoutManager as LinearLayoutManager) {
            val firstIndex = findFirstVisibleItemPosition()
            val lastIndex = findLastVisibleItemPosition()
            // Scrolls when the target is at or beyond either visible edge, or when no row is
            // visible. For example, with rows 3..10 visible, targets 3 and 10 both scroll.
            firstIndex == NO_POSITION || lastIndex == NO_POSITION || insertPosition <= firstIndex || insertPosition >= lastIndex
        }
        if (needScroll) {
            recycler.smoothScrollToPosition(insertPosition)
        }
        // 挿入位置がヘッダーの場合は挿入しない
        if (adapter.getItemOrNull(insertPosition) is PlaylistItemData.HeaderAlbumItemData) {
            // Returns true only when a scroll was started, and leaves draggedItem untouched so a
            // later location event can try again.
            return needScroll
        }
        // Set before insertion so that findHeaderAndMove finds the placeholder in the adapter on
        // the next event.
        draggedItem = item
        adapter.apply {
            addItem(insertPosition, item)
            notifyItemInserted(insertPosition)
        }
        return true
    }

    /**
     * Looks up the holder at the given position. If that row is not laid out, nothing is sent and
     * the method returns false.
     */
    private fun cancelDragAt(
        recycler: RecyclerView,
        event: DragEvent,
        adapter: Int
    ): Boolean {
        recycler.findViewHolderForAdapterPosition(adapter)
            ?.let {
                val dragShadowHalfHeight = it.itemView.height / 2f
                // The MOVE is raised by half the row height: with a 120-pixel row and the pointer
                // at y 400, it is sent at y 340.
                dispatchMotionEvent(recycler, ACTION_MOVE, event.x, event.y - dragShadowHalfHeight)
                    .recycle()
                return true
            }
        return false
    }

    private fun isBeforeMidpoint(view: View, y: Float): Boolean {
        // view.y is the child's top in the RecyclerView's coordinates. A row at y 100 that is 60
        // tall has its midpoint at 130, so y 130 counts as before and y 131 as after.
        return y <= view.y + view.height / 2f
    }

    private fun DragEvent.getMimeType2(): String {
        // Only the first MIME type of the clip description is read.
        return clipDescription.getMimeType(0)
    }

    private fun createAttachListener(recycler: RecyclerView): RecyclerView.OnChildAttachStateChangeListener {
        return DragAttachListener(recycler)
    }

    /**
     * Unregisters itself on the first attach, so each registration starts a drag for only one
     * child. Detach events are ignored.
     */
    private inner class DragAttachListener(private val recyclerView: RecyclerView) :
        RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            val holder = recyclerView.getChildViewHolder(view)
            recyclerView.viewTreeObserver.addOnPreDrawListener(
                DecorationRefreshListener(recyclerView, view, holder)
            )

            recyclerView.removeOnChildAttachStateChangeListener(this)
        }

        override fun onChildViewDetachedFromWindow(view: View) {}

        private inner class DecorationRefreshListener(
            private val recyclerView: RecyclerView,
            private val childView: View,
            private val childHolder: RecyclerView.ViewHolder
        ) : ViewTreeObserver.OnPreDrawListener {
            /**
             * Runs once, before the next frame is drawn after the child attaches, when layout has
             * already run. The DOWN at the child's top-left corner gives ItemTouchHelper a pointer
             * to track before startDrag is called.
             */
            override fun onPreDraw(): Boolean {
                dispatchMotionEvent(
                    recyclerView,
                    ACTION_DOWN,
                    childView.x,
                    childView.y
                ).recycle()

                with(recyclerView) {
                    val decorationCount = itemDecorationCount
                    if (decorationCount > 0) {
                        // 追加されたビューのホルダーを ItemTouchHelper に渡す
                        for (i in IntProgression.fromClosedRange(0, decorationCount - 1, 1)) {
                            (getItemDecorationAt(i) as? ItemTouchHelper)?.startDrag(childHolder)
                        }
                    }
                }
                // Removing itself stops later frames from resending DOWN. Returning true lets the
                // current frame draw.
                recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        }
    }

}
