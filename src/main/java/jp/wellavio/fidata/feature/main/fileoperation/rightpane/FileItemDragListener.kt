/*
 * Handles drag-and-drop on a RecyclerView of file items and accepts two kinds of drag, told apart
 * by the clip's MIME types: moves within the list onto an item
 * ("MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_RIGHT") and moves from the left pane
 * ("MIME_TYPE_FILE_MOVE_FROM_LEFT"). onDrag sends each action to its own handler. Drag start
 * records the item under the start point. Location events highlight the selectable item under the
 * pointer, remember its position and scroll near the edges. Drop reads a Bundle from the first
 * clip item and passes it to one of two callbacks. The fields highlightedView, dropPosition and
 * hoverPosition carry state from one event to the next, so each drag needs ACTION_DRAG_STARTED
 * before its location and drop events.
 */
package jp.wellavio.fidata.feature.main.fileoperation.rightpane

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.fileoperation.FileOperationListAdapter

/**
 * One instance keeps drag state across a gesture; a drop whose callback was never set is still
 * reported as handled.
 */
class FileItemDragListener(private val context: Context) : View.OnDragListener {
    private var onItemDropListener: ((Bundle) -> Unit)? = null
    private var onItemDropWithPositionListener: ((Bundle, Int) -> Unit)? = null
    /**
     * The item view whose background was replaced by a frame drawable; clearing sets the
     * background to null rather than restoring an earlier one.
     */
    private var highlightedView: View? = null
    /**
     * Adapter position of the item under the pointer at the last location event of an in-list
     * move; null when no item is there or it is the start item.
     */
    private var dropPosition: Int? = null
    private val itemHeight: Int = context.resources.getDimensionPixelSize(R.dimen.file_operation_list_item_height)
    /**
     * A third of the item height; for example 90 px items give a 30 px zone at each edge, where
     * scrolling is scheduled after 3 ms instead of 100 ms.
     */
    private val scrollMargin: Int = context.resources.getDimensionPixelSize(R.dimen.file_operation_list_item_height) / 3
    private var hoverPosition: Int? = null // ドラッグ開始時のアイテム位置


    /**
     * Collects the clip description's MIME types; the count check keeps an empty description from
     * reading index 0, and each handler rebuilds this list on every call.
     */
    private fun getMimeTypes(event: DragEvent): List<String> {
        val mimeTypes = mutableListOf<String>()
        var i = 0
        val mimeTypeCount = event.clipDescription.mimeTypeCount
        if (mimeTypeCount > 0) {
            do {
                mimeTypes.add(event.clipDescription.getMimeType(i++))
            } while (i < mimeTypeCount)
        }
        return mimeTypes.toList()

    }


    override fun onDrag(v: View, event: DragEvent): Boolean {
        // Assumes this listener is only attached to a RecyclerView whose adapter is a
        // FileOperationListAdapter; any other view makes these casts throw.
        val recyclerView = v as RecyclerView

        // For ACTION_DRAG_STARTED, returning true is what keeps this view receiving the rest of
        // the drag's events.
        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                onDragStarted(recyclerView, event)
            }
            DragEvent.ACTION_DRAG_ENTERED  -> {
                onDragEntered(recyclerView, event)
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                onDragLocation(recyclerView, event)
            }
            DragEvent.ACTION_DROP -> {
                onDrop(recyclerView, event)
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                onDragEnded(recyclerView, event)
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                onDragExited(recyclerView, event)
            }

            else -> {
                false
            }
        }
    }


    /**
     * Clears the list-wide drop background and any item highlight; dropPosition and hoverPosition
     * are left for the next drag to overwrite.
     */
    private fun onDragEnded(v: RecyclerView, event: DragEvent): Boolean {
        val adapter = v.adapter as FileOperationListAdapter
        adapter.clearBackground(v)
        // ハイライトをクリア
        highlightedView?.let {
            it.background = null
            highlightedView = null
        }
        return true
    }

    /**
     * In-list moves are accepted only in selection mode; left-pane moves only when the adapter
     * reports no movable items, and then the whole list gets the drop-target background.
     */
    private fun onDragEntered(v: RecyclerView, event: DragEvent): Boolean {
        val adapter = v.adapter as FileOperationListAdapter

        if ( getMimeTypes(event).contains("MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_RIGHT")
        ) {
            return adapter.isSelectionEnabled
        }
        if ( getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_LEFT")) {
            return if (adapter.hasNoMovableItems()) {
                adapter.applyBackground(v)
                true
            } else {
                false
            }
        }
        return false
    }

    /**
     * A left-pane drag leaving clears the list background; a drag that also carries
     * "MIME_TYPE_FILE_MOVE_FROM_RIGHT" loses its item highlight.
     */
    private fun onDragExited(v: RecyclerView, event: DragEvent): Boolean {
        if ( getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_LEFT")
            ) {
            val adapter = v.adapter as FileOperationListAdapter
            adapter.clearBackground(v)
            return true
        }

        if ( getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_RIGHT")
            ) {
            // ハイライトをクリア
            highlightedView?.let {
                it.background = null
                highlightedView = null
            }
        }
        return false
    }


    private fun onDragLocation(v: RecyclerView, event: DragEvent): Boolean {
        val adapter = v.adapter as FileOperationListAdapter
        if (
            getMimeTypes(event).contains("MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_RIGHT")
        ) {
            // With selection disabled there is no target, so nothing is highlighted and position
            // stays -1, which also blocks edge scrolling.
            val targetView = if (adapter.isSelectionEnabled) {
                v.findChildViewUnder(event.x, event.y)
            } else {
                null
            }
            // Reset on every move so that an item passed over earlier never becomes the drop
            // target.
            dropPosition = null
            targetView?.let {
                dropPosition = v.getChildViewHolder(it)?.adapterPosition

                // hoverPositionとdropPositionが同じ場合は処理を終了
                if (hoverPosition != null && hoverPosition == dropPosition) {
                    highlightedView?.let {
                        it.background = null
                        highlightedView = null
                    }
                    dropPosition = null  // 既存の場所にドロップする場合， 移動をstopするので
                    return false
                }


            }


            // -1 stands for no item under the pointer and is checked before getItemAt is called.
            val position =  targetView?.let { v.getChildAdapterPosition(it) } ?: -1

            // The previous highlight is dropped once the pointer is over a different item or no
            // item.
            if (targetView != highlightedView) {
                // 現在のhighlightedViewが存在し、それが新しいtargetViewと異なる場合はハイライトをクリア
                highlightedView?.background = null
            }
            // targetViewが選択可能なアイテムの場合、ViewにBG_ENTERを設定
            if (position != -1 && adapter.getItemAt(position).isSelectable) {
                if (targetView != null) {
                    // The black theme gets bg_frame_for_black; every other theme gets
                    // bg_frame_for_white.
                    targetView.background = when (adapter.getTheme()) {
                        AppTheme.THEME_BLACK -> {
                            v.context.getDrawable(R.drawable.bg_frame_for_black)
                        }
                        else -> {
                            v.context.getDrawable(R.drawable.bg_frame_for_white)
                        }
                    }
                    // highlightedViewを更新
                    highlightedView = targetView
                }
            }


            // スクロール処理
            fun scrollToPositionAbove(v: RecyclerView, position: Int) {
                v.scrollToPosition(position - 1) // リストの上に1つ進んだアイテムにスクロール
            }

            fun scrollToPositionBelow(v: RecyclerView, position: Int) {
                v.scrollToPosition(position + 1) // リストの下に1つ進んだアイテムにスクロール
            }


            // The view's laid-out height serves as the bottom edge for the scroll zones.
            val screenHeight = v.height

            // Scroll zones are the top and bottom itemHeight pixels, and item 0 never scrolls.
            // With 90 px items in a 900 px view: y=20 over item 5 scrolls to 4 after 3 ms, y=60
            // after 100 ms, and y=850 over item 12 scrolls to 13 after 100 ms. Each location event
            // posts another callback, and every branch returns false.
            return when {
                itemHeight > event.y && position > 0 -> {
                    val checktime =
                        when {
                            (0f <= event.y) && (event.y < scrollMargin) -> 3
                            else -> 100
                        }
                    Handler().postDelayed({
                        scrollToPositionAbove(v, position)
                    }, checktime.toLong())
                    false
                }
                event.y > screenHeight - itemHeight && position > 0 -> {
                    // A position at or past the item count schedules no downward scroll.
                    if ( position >= ((v.adapter) as FileOperationListAdapter).itemCount  )
                        return false
                    val checktime =
                        when {
                            event.y > screenHeight - scrollMargin -> 3
                            else -> 100
                        }
                    Handler().postDelayed({
                        scrollToPositionBelow(v, position)
                    }, checktime.toLong())
                    false
                }
                else -> {
                    false
                }
            }

        } else if ( getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_LEFT")
            ) {
            // A left-pane drag accepts every location event and needs no highlighting or
            // scrolling.
            return true
        }
        return false
    }

    /**
     * Accepts the drag only when it carries one of the two accepted types, so a drag with only
     * "MIME_TYPE_FILE_MOVE_FROM_RIGHT" gets no further events.
     */
    private fun onDragStarted(v: RecyclerView, event: DragEvent): Boolean {
        // ドラッグ開始時にhoverPositionを記録
        hoverPosition = null
        val targetView = v.findChildViewUnder(event.x, event.y)
        targetView?.let {
            hoverPosition = v.getChildViewHolder(it)?.adapterPosition
        }
        // ドラッグイベントがMIME_TYPE_MOVE_TO_... またはMIME_TYPE_FILE_MOVE_FROM_LEFTかどうかを確認
        return getMimeTypes(event).contains(
            "MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_RIGHT"
        )
                || getMimeTypes(event).contains(
            "MIME_TYPE_FILE_MOVE_FROM_LEFT")
    }

    private fun onDrop(v: RecyclerView, event: DragEvent): Boolean {
        // Sends a synthetic ACTION_UP at the drop point to the RecyclerView before the drop is
        // handled.
        dispatchTouchAt(
            v,
            action = MotionEvent.ACTION_UP,
            x = event.x,
            y = event.y)
        if (getMimeTypes(event).contains(
                "MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_RIGHT"
            )) {
            // ハイライトをクリア bg_enter
            highlightedView?.let {
                it.background = null
                highlightedView = null
            }

            // ClipDataからBundleを取得
            val bundle = event.clipData.getItemAt(0).intent
                .getBundleExtra("EXTRA_KEY_BUNDLE_FILE_ITEM") ?: return false

            // In-list moves also marked "MIME_TYPE_FILE_MOVE_FROM_RIGHT" notify only when a
            // position was recorded; others go to the plain callback. Either way the drop is
            // reported as handled.
            if ( getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_RIGHT")) {
                // dropPosition が NULL以外であれば、移動先の位置を付けて通知
                if (dropPosition!=null) {
                    onItemDropWithPositionListener?.invoke(bundle, dropPosition!!)
                    dropPosition = null
                }
            }
            else {
                dropPosition = null
                onItemDropListener?.invoke(bundle)
            }
            return true
        }
        if ( getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_LEFT")
        ) {
            val adapter = v.adapter as FileOperationListAdapter
            adapter.clearBackground(v)

            // Left-pane drops are refused unless the adapter reports no movable items.
            if (adapter.hasNoMovableItems()) {
                adapter.getItems().lastIndex

                // ClipDataからBundleを取得
                event.clipData.getItemAt(0).intent.getBundleExtra("EXTRA_KEY_BUNDLE_FILE_ITEM")
                    ?.let { bundle ->
                        onItemDropListener?.invoke(bundle)
                    }
                return true
            } else {
                return false
            }
        }
        return false
    }

    private fun dispatchTouchAt(v: RecyclerView, action: Int, x: Float, y: Float): MotionEvent {
        // Down time and event time are both the current uptime, with no meta state.
        val ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0)
        v.dispatchTouchEvent(ev)
        return ev
    }


    /**
     * Passing null removes the callback.
     */
    fun setOnItemDropListener(listener: ((Bundle) -> Unit)?) {
        this.onItemDropListener = listener
    }
    fun setOnItemDropWithPositionListener(listener: ((Bundle, Int) -> Unit)?) {
        this.onItemDropWithPositionListener = listener
    }

}
