/*
 * Routes Android drag events on a RecyclerView to one handler per action. Only two drag kinds are
 * accepted, and they are told apart by the labels in the clip's MIME types. While a drag moves
 * over the list, the hovered selectable item is framed and the list auto-scrolls near its edges.
 * On drop, the dragged item's bundle goes to one of two registered callbacks. startPosition is set
 * at ACTION_DRAG_STARTED, hoverPosition is refreshed on every ACTION_DRAG_LOCATION and read at
 * ACTION_DROP, and highlightedView is cleared on exit, drop and end.
 */
package jp.wellavio.fidata.feature.main.fileoperation.leftpane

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
 * Drag listener for a pane's RecyclerView whose adapter must be a FileOperationListAdapter, since every
 * handler casts the adapter. It tracks the item where the drag started, the hovered adapter
 * position and the one framed item view.
 */
class LeftPaneDragListener(
    private val context: Context
) : View.OnDragListener {

    /**
     * Invoked with the dragged bundle for a right-pane drop, or for a move-under-directory drop
     * whose clip lacks the left-pane label.
     */
    private var onDropListener: ((Bundle) -> Unit)? = null
    /**
     * Invoked with the bundle and the hovered adapter position, only when the clip carries both
     * the move-under-directory and left-pane labels and a hover position is known at drop time.
     */
    private var onDropAtListener: ((Bundle, Int) -> Unit)? = null
    /**
     * Every path that drops the frame sets this view's background to null before nulling the
     * field, so no stale frame survives a clear.
     */
    private var highlightedView: View? = null
    /**
     * Reset to null at the start of each move-under-directory location event, so a position left
     * over from an earlier item can never reach onDropAtListener.
     */
    private var hoverPosition: Int? = null
    /**
     * Null when the drag began outside every child or the view holder has no adapter position.
     */
    private var startPosition: Int? = null

    private val itemHeight = context.resources.getDimensionPixelSize(R.dimen.file_operation_list_item_height)
    /**
     * A third of the item height; e.g. a 90 px item gives a 30 px fast-scroll band at each edge.
     */
    private val edgeZoneHeight = context.resources.getDimensionPixelSize(R.dimen.file_operation_list_item_height) / 3

    fun setOnDropListener(onDropListener: ((Bundle) -> Unit)?) {
        this.onDropListener = onDropListener
    }

    fun setOnDropAtListener(listener: ((Bundle, Int) -> Unit)?) {
        this.onDropAtListener = listener
    }

    /**
     * Copies the clip description's MIME types in index order; the count check keeps the do-while
     * from reading index 0 of an empty description, which yields an empty list.
     */
    private fun getMimeTypes(event: DragEvent): List<String> {
        val mimeTypes = mutableListOf<String>()
        var mimeTypeIndex = 0
        val mimeTypeCount = event.clipDescription.mimeTypeCount

        if (mimeTypeCount > 0) {
            do {
                val mimeType = event.clipDescription.getMimeType(mimeTypeIndex)
                mimeTypes.add(mimeType)
            } while (++mimeTypeIndex < mimeTypeCount)
        }

        return mimeTypes.toList()
    }

    /**
     * Clears both the adapter-level background and the item frame, whatever the drag kind, and
     * always reports the event as handled.
     */
    private fun onDragEnded(
        view: RecyclerView,
        @Suppress("UNUSED_PARAMETER") event: DragEvent
    ): Boolean {
        val adapter = view.adapter as FileOperationListAdapter
        adapter.clearBackground(view)

        highlightedView?.run {
            background = null
            highlightedView = null
        }

        return true
    }

    /**
     * For a move-under-directory drag, acceptance follows whether the adapter has selection
     * enabled. For a right-pane drag, the background is applied only when hasNoMovableItems() is
     * true.
     */
    private fun onDragEntered(
        view: RecyclerView,
        event: DragEvent
    ): Boolean {
        val adapter = view.adapter as FileOperationListAdapter
        return when {
            // This check comes first, so a clip listing both labels is treated as
            // move-under-directory.
            getMimeTypes(event).contains("MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_LEFT") -> {
                adapter.isSelectionEnabled
            }

            getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_RIGHT") -> {
                if (!adapter.hasNoMovableItems()) {
                    return false
                }

                adapter.applyBackground(view)
                true
            }

            else -> false
        }
    }

    /**
     * Right-pane drags clear the list background and return true; left-pane drags only lose the
     * item frame and fall through to false.
     */
    private fun onDragExited(
        view: RecyclerView,
        event: DragEvent
    ): Boolean {
        when {
            getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_RIGHT") -> {
                val adapter = view.adapter as FileOperationListAdapter
                adapter.clearBackground(view)
                return true
            }

            getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_LEFT") -> {
                highlightedView?.run {
                    background = null
                    highlightedView = null
                }
            }
        }

        return false
    }

    private fun onDragLocation(
        view: RecyclerView,
        event: DragEvent
    ): Boolean {
        val adapter = view.adapter as FileOperationListAdapter
        return when {
            getMimeTypes(event).contains("MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_LEFT") -> {
                hoverPosition = null
                // With selection disabled there is no target, so nothing is framed, position
                // becomes -1 and no auto-scroll runs.
                val targetView = when (adapter.isSelectionEnabled) {
                    true -> view.findChildViewUnder(event.x, event.y)
                    false -> null
                }

                targetView?.let { v ->
                    hoverPosition = view.findContainingViewHolder(v)?.adapterPosition
                    // Hovering the item the drag started from counts as no target: the frame is
                    // removed, hoverPosition is cleared and the handler returns before any
                    // scrolling.
                    startPosition?.let {
                        if (it == hoverPosition) {
                            highlightedView?.run {
                                background = null
                                highlightedView = null
                            }
                            hoverPosition = null
                            return false
                        }
                    }
                }

                // -1 when the pointer is over no child or the child has no adapter position.
                val position = targetView?.let { view.getChildAdapterPosition(it) } ?: -1
                // The frame is dropped only when the pointer reaches a different view; on the same
                // view it is kept and reassigned below.
                if (targetView != highlightedView) {
                    highlightedView?.run {
                        background = null
                        highlightedView = null
                    }
                }

                // Only selectable items get a frame, drawn with a drawable chosen by the adapter's
                // theme.
                if (position != -1 && adapter.getItemAt(position).isSelectable && targetView != null) {
                    val drawableResId = when (adapter.getTheme()) {
                        AppTheme.THEME_BLACK -> R.drawable.bg_frame_for_black
                        else -> R.drawable.bg_frame_for_white
                    }
                    targetView.background = view.context.getDrawable(drawableResId)
                    highlightedView = targetView
                }

                val recyclerViewHeight = view.height
                val pixelsFromTop = event.y

                // Auto-scroll when the drag is near the top or bottom edge; faster within the edge zone
                when {
                    // With event.y relative to the list, itemHeight 90 and edgeZoneHeight 30, y =
                    // 20 scrolls up after 3 ms and y = 60 after 100 ms. Position must be above 0,
                    // so a pointer over the first item or over no item never scrolls up.
                    itemHeight > pixelsFromTop && position > 0 -> {
                        val delayMs = if (0.0f <= pixelsFromTop && pixelsFromTop < edgeZoneHeight) {
                            3
                        } else {
                            100
                        }

                        // Each location event posts a fresh scroll on the current thread's looper,
                        // so repeated moves queue several one-step scrolls.
                        Handler().postDelayed({ scrollUp(view, position) }, delayMs.toLong())
                    }

                    // For a 900 px list the bottom band starts above 810. y = 850 scrolls down
                    // after 100 ms, and y = 880 passes 870 and scrolls after 3 ms.
                    pixelsFromTop > recyclerViewHeight - itemHeight && position > 0 -> {
                        // Stops scrolling at the end of the data and still reports the event as
                        // handled.
                        if (position >= adapter.itemCount) {
                            return true
                        }

                        val delayMs = if (pixelsFromTop > recyclerViewHeight - edgeZoneHeight) {
                            3
                        } else {
                            100
                        }

                        Handler().postDelayed({ scrollDown(view, position) }, delayMs.toLong())
                    }
                }

                true
            }

            // Right-pane drags accept location events but get no framing or scrolling.
            getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_RIGHT") -> true
            else -> false
        }
    }

    private fun onDragStarted(
        view: RecyclerView,
        event: DragEvent
    ): Boolean {
        // Cleared first so a drag starting outside every child leaves no position from the
        // previous drag.
        startPosition = null
        view.findChildViewUnder(event.x, event.y)?.let { v ->
            startPosition = view.findContainingViewHolder(v)?.adapterPosition
        }

        // Accepting only these two labels decides whether this listener keeps receiving events for
        // the drag.
        return getMimeTypes(event).contains("MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_LEFT") ||
            getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_RIGHT")
    }

    private fun onDrop(
        view: RecyclerView,
        event: DragEvent
    ): Boolean {
        // Dispatch a synthetic ACTION_UP at the drop point
        dispatchTouchAt(view, MotionEvent.ACTION_UP, event.x, event.y)

        // The synthetic ACTION_UP above is sent before any branch, including drops that are then
        // refused.
        when {
            getMimeTypes(event).contains("MIME_TYPE_MOVE_TO_UNDER_DIRECTORY_ON_LEFT") -> {
                highlightedView?.run {
                    background = null
                    highlightedView = null
                }

                // Only the first clip item's intent is read; without the bundle extra the drop is
                // refused and no callback runs.
                val item = event.clipData.getItemAt(0)
                val draggedIntent = item.intent
                val fileBundle = draggedIntent.getBundleExtra("EXTRA_KEY_BUNDLE_FILE_ITEM") ?: return false

                when {
                    // A left-pane drop within this list needs a hover position. After hovering the
                    // start item, or no selectable item, it is null: nothing is invoked, yet true
                    // is returned.
                    getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_LEFT") -> {
                        hoverPosition?.let {
                            onDropAtListener?.invoke(fileBundle, it)
                            hoverPosition = null
                        }
                    }

                    else -> {
                        // Any other move-under-directory drop ignores the position and goes to
                        // onDropListener.
                        hoverPosition = null
                        onDropListener?.invoke(fileBundle)
                    }
                }

                return true
            }

            getMimeTypes(event).contains("MIME_TYPE_FILE_MOVE_FROM_RIGHT") -> {
                val adapter = view.adapter as FileOperationListAdapter
                // The background is cleared before the check, so it disappears even when the drop
                // is refused.
                adapter.clearBackground(view)

                if (!adapter.hasNoMovableItems()) {
                    return false
                }

                adapter.getItems().toMutableList()
                val item = event.clipData.getItemAt(0)
                val itemIntent = item.intent
                val bundle = itemIntent.getBundleExtra("EXTRA_KEY_BUNDLE_FILE_ITEM")

                // A missing bundle skips the callback but the drop still counts as handled.
                bundle?.let { onDropListener?.invoke(it) }
                return true
            }

            else -> return false
        }
    }

    private fun dispatchTouchAt(
        view: View,
        action: Int,
        x: Float,
        y: Float
    ): MotionEvent {
        // Down time and event time are both set to now and the meta state is 0; onDrop ignores the
        // returned event.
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

    override fun onDrag(
        v: View,
        event: DragEvent
    ): Boolean {
        // The cast means this listener may only be attached to a RecyclerView; actions not listed
        // below return false.
        val view = v as RecyclerView

        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                return onDragStarted(
                    view,
                    event
                )
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                return onDragLocation(
                    view,
                    event
                )
            }

            DragEvent.ACTION_DROP -> {
                return onDrop(
                    view,
                    event
                )
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                return onDragEnded(
                    view,
                    event
                )
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                return onDragEntered(
                    view,
                    event
                )
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                return onDragExited(
                    view,
                    event
                )
            }

            else -> {
                false
            }
        }
    }

    companion object {

        private fun scrollUp(
            view: RecyclerView,
            scrollToPosition: Int
        ) {
            // One row above the hovered position; RecyclerView scrolls only as far as needed to
            // show it.
            view.scrollToPosition(scrollToPosition - 1)
        }

        private fun scrollDown(
            view: RecyclerView,
            scrollToPosition: Int
        ) {
            // One row below the hovered position; onDragLocation has already checked that the
            // position is below itemCount.
            view.scrollToPosition(scrollToPosition + 1)
        }
    }
}
