/*
 * Lets a playlist RecyclerView accept rows dragged from the contents list, local playlist and
 * ranking, and its own sticky album headers. A placeholder row follows the pointer, and the drop
 * position is reported to the constructor callbacks. onDrag routes each DragEvent action: entering
 * registers a one-shot attach listener that starts the ItemTouchHelper drag, and location events
 * insert the placeholder once and then move it with synthetic ACTION_MOVE touches. A drop sends
 * ACTION_UP, finds the track above the placeholder and calls the matching callback, while exiting
 * removes the placeholder. attachListener is cleared on exit and end, and draggedItem only on
 * exit.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.os.Bundle
import android.os.SystemClock
import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem
import java.util.UUID

/**
 * [RecyclerView] のドラッグ&ドロップの制御を行うクラス.
 */
class PlaylistDragListener(
    private val onPreActionDragStartedListener: () -> Unit,
    private val onPostActionDragEndedListener: () -> Unit,
    private val onContentsItemDropListener: (PlaylistPresenter.TrackItem?, Bundle) -> Unit,
    private val onLocalPlaylistItemDropListener: (PlaylistPresenter.TrackItem?, List<OHItem>) -> Unit,
    private val onRankingItemDropListener: (PlaylistPresenter.TrackItem?, List<OHItem>) -> Unit,
    private val onPlaylistStickyHeaderItemDropListener: (List<PlaylistPresenter.TrackItem>, PlaylistPresenter.TrackItem?) -> Unit,
) : View.OnDragListener {
    /** ドラッグ中のアイテム. */
    private var draggedItem: PlaylistItemData? = null

    /** [RecyclerView] にアタッチされた子Viewの変化に応答する [RecyclerView.OnChildAttachStateChangeListener]. */
    private var attachListener: RecyclerView.OnChildAttachStateChangeListener? = null

    /** ドラッグイベントのMIMEタイプ. */
    private val DragEvent.mimeType: String
        get() = clipDescription.getMimeType(0)

    /**
     * [RecyclerView.OnChildAttachStateChangeListener] を生成する.
     * 子Viewがアタッチされると、次の描画前にその位置でタッチイベントを発行し、
     * [ItemTouchHelper] によるドラッグを開始する.
     *
     * @param recyclerView ドラッグ先のView.
     * @return 生成したリスナ.
     */
    private fun createAttachListener(recyclerView: RecyclerView) = object : RecyclerView.OnChildAttachStateChangeListener {
        // The work waits for the next pre-draw so the attached row has its laid-out x and y before
        // a synthetic touch is placed on it.
        override fun onChildViewAttachedToWindow(view: View) {
            val viewHolder = recyclerView.getChildViewHolder(view)
            recyclerView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // ACTION_DOWN at the row's top-left corner gives ItemTouchHelper a pointer
                    // origin, and later MOVE events are measured against it; the event is recycled
                    // because dispatch has already finished.
                    createTouchEvent(recyclerView, MotionEvent.ACTION_DOWN, view.x, view.y).recycle()
                    // Every ItemTouchHelper found among the item decorations is asked to drag this
                    // holder; if none is attached, the row is inserted but never follows the
                    // pointer.
                    for (i in 0 until recyclerView.itemDecorationCount) {
                        val itemDecoration = recyclerView.getItemDecorationAt(i)
                        if (itemDecoration is ItemTouchHelper) {
                            itemDecoration.startDrag(viewHolder)
                        }
                    }
                    // Removing itself makes this a one-frame action; returning true lets that
                    // frame draw normally.
                    recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            })
            // 最初にアタッチされた子Viewに対してのみ処理する
            recyclerView.removeOnChildAttachStateChangeListener(this)
        }

        override fun onChildViewDetachedFromWindow(view: View) {}
    }

    /**
     * [DragEvent.ACTION_DRAG_LOCATION] のイベントで、どの処理にディスパッチするかを振り分ける.
     *
     * @param view ドラッグ先のView.
     * @param event [DragEvent.ACTION_DRAG_LOCATION] のイベント.
     */
    private fun handleDragLocation(view: RecyclerView, event: DragEvent) = when (event.mimeType) {
        "MIME_TYPE_LOCAL_PLAY_LIST" -> handleDragOverList(view, event)
        "MIME_TYPE_RANKING" -> handleDragOverList(view, event)
        "MIME_TYPE_CONTENTS_LIST" -> handleDragOverList(view, event)
        "MIME_TYPE_PLAYLIST_STICKY_HEADER" -> handleDragOverStickyHeader(view, event)
        else -> throw IllegalStateException("invalid mimeType. mimeType=${event.mimeType}")
    }

    /**
     * コンテンツリスト、ローカルプレイリスト、ランキングのアイテムがリスト上を通過する場合の処理を実施する.
     *
     * @see [dropAtPosition] ドラッグアイテムがまだ挿入されていない場合の処理.
     * @see [dropOntoExistingItem] 挿入済みのドラッグアイテムを移動させる処理.
     *
     * @param view ドラッグ先のView.
     * @param event [DragEvent.ACTION_DRAG_LOCATION] のイベント.
     */
    private fun handleDragOverList(view: RecyclerView, event: DragEvent): Boolean {
        // indexOfFirstMatching returns -1 while no placeholder from this drag is in the adapter,
        // so the first location event inserts and later ones move.
        val adapter = view.adapter as PlaylistAdapter
        val fromIndex = adapter.indexOfFirstMatching { it == draggedItem }

        return if (fromIndex == -1) {
            dropAtPosition(event, view, adapter, PlaylistItemData.DragInvisibleItemData)
        } else {
            dropOntoExistingItem(view, event, fromIndex)
        }
    }

    /**
     * スティッキーヘッダーアイテムがリスト上を通過する場合の処理を実施する.
     *
     * @see [dropAtPosition] ドラッグアイテムがまだ挿入されていない場合の処理.
     * @see [dropOntoExistingItem] 挿入済みのドラッグアイテムを移動させる処理.
     *
     * @param view ドラッグ先のView.
     * @param event [DragEvent.ACTION_DRAG_LOCATION] のイベント.
     */
    private fun handleDragOverStickyHeader(view: RecyclerView, event: DragEvent): Boolean {
        val adapter = view.adapter as PlaylistAdapter
        val fromIndex = adapter.indexOfFirstMatching { it == draggedItem }

        return if (fromIndex == -1) {
            // ドラッグ元のヘッダーはラベルのUUIDで特定する
            val uuid = UUID.fromString(event.clipDescription.label.toString())
            // If no item has that uuid, or the match is not an album header, nothing is inserted
            // and false is returned; the next location event tries again.
            val item = adapter.getItemsCopy().firstOrNull {
                it.uuid == uuid
            } as? PlaylistItemData.HeaderAlbumPlaylistItemData ?: return false

            // The placeholder wraps the found header, so it matches draggedItem by equality on
            // later events.
            dropAtPosition(event, view, adapter, PlaylistItemData.StickyHeaderDragPlaylistItemData(item))
        } else {
            dropOntoExistingItem(view, event, fromIndex)
        }
    }

    /**
     * ドラッグ開始時に実施する処理.
     */
    private fun onDragStarted(event: DragEvent): Boolean {
        // The pre-start callback runs for every drag, including rejected ones; returning false for
        // other MIME types stops this view from getting more events for that drag until
        // ACTION_DRAG_ENDED.
        onPreActionDragStartedListener.invoke()
        return listOf(
            "MIME_TYPE_CONTENTS_LIST",
            "MIME_TYPE_LOCAL_PLAY_LIST",
            "MIME_TYPE_RANKING",
            "MIME_TYPE_PLAYLIST_STICKY_HEADER"
        ).contains(event.mimeType)
    }

    /**
     * ドロップ時に実施する処理.
     */
    private fun handleDrop(view: RecyclerView, event: DragEvent) = when (event.mimeType) {
        "MIME_TYPE_CONTENTS_LIST" -> dropContentsItems(view, event)
        "MIME_TYPE_LOCAL_PLAY_LIST" -> dropLocalPlaylistItems(view, event)
        "MIME_TYPE_RANKING" -> dropRankingItems(view, event)
        "MIME_TYPE_PLAYLIST_STICKY_HEADER" -> moveStickyHeaderItems(view, event)
        else -> throw IllegalStateException("invalid mimeType. mimeType=${event.mimeType}")
    }

    /**
     * ドラッグ終了時に実施する処理.
     */
    private fun onDragEnded(view: RecyclerView): Boolean {
        // Only the attach listener is cleared here; draggedItem is left as it is and is reset only
        // in onDragExited.
        attachListener?.let(view::removeOnChildAttachStateChangeListener)
        attachListener = null
        onPostActionDragEndedListener.invoke()
        return true
    }

    /**
     * ドラッグ対象が [RecyclerView] の領域に入った時の処理.
     * 子Viewのアタッチを監視するリスナを登録する.
     */
    private fun onDragEntered(view: RecyclerView): Boolean {
        // A fresh listener is created on each entry because the previous one is removed on exit or
        // after its first attach.
        attachListener = createAttachListener(view)
        view.addOnChildAttachStateChangeListener(attachListener!!)
        return true
    }

    /**
     * ドラッグ対象が [RecyclerView] の領域から出た時の処理.
     * 通過してきた場合はドラッグ対象が挿入されているので、ここで元に戻す.
     */
    private fun onDragExited(view: RecyclerView): Boolean {
        // The non-null assertion assumes ACTION_DRAG_ENTERED came first and set attachListener.
        view.removeOnChildAttachStateChangeListener(attachListener!!)
        attachListener = null

        val adapter = view.adapter as PlaylistAdapter
        // draggedItem is cleared before the lookup, so a later re-entry inserts a new placeholder
        // even if removal below is skipped.
        val dragItem = draggedItem
        draggedItem = null
        val removeIndex = adapter.indexOfFirstMatching { it == dragItem }

        if (removeIndex == -1) {
            return false
        }

        // The placeholder is removed, then the adapter's temp track list is applied again, which
        // discards the on-screen reorder made during the pass.
        adapter.removeItem(dragItem!!)
        adapter.setTempTrackData(adapter.getTempTrackDataList())
        return true
    }

    /**
     * [MotionEvent] を生成し、[view] にディスパッチする.
     *
     * @return 生成した [MotionEvent].
     */
    private fun createTouchEvent(
        view: View,
        action: Int,
        x: Float,
        y: Float,
    ): MotionEvent {
        // Down time and event time are both the current uptime, and metaState is 0, so each event
        // looks like a fresh single-pointer touch.
        val motionEvent = MotionEvent.obtain(
            SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(),
            action,
            x,
            y,
            0
        )
        view.dispatchTouchEvent(motionEvent)
        return motionEvent
    }

    /**
     * ドラッグ位置にドラッグアイテムを挿入する.
     * 挿入位置が可視範囲外の場合はスクロールする.
     *
     * @param event [DragEvent.ACTION_DRAG_LOCATION] のイベント.
     * @param view ドラッグ先のView.
     * @param adapter ドラッグ先のアダプタ.
     * @param dragItem 挿入するドラッグアイテム.
     */
    private fun dropAtPosition(
        event: DragEvent,
        view: RecyclerView,
        adapter: PlaylistAdapter,
        dragItem: PlaylistItemData
    ): Boolean {
        // ドロップ位置は、ドラッグ位置の下にあるViewの縦中央を基準に決定する
        val targetView = view.findChildViewUnder(event.x, event.y)
        // Example: the row at adapter position 3 has y=300 and height 100, so its midpoint is 350.
        // event.y 340 gives 3 and event.y 360 gives 4. With no row under the pointer, the position
        // is itemCount, which appends at the end.
        val toPosition = targetView?.let {
            val vh = view.getChildAdapterPosition(it)
            if (vh == RecyclerView.NO_POSITION) {
                // This return leaves dropAtPosition itself with false, because the lambda is
                // inline; nothing is scrolled or inserted.
                return false
            }

            if (!isBeforeMidpoint(it, event.y)) vh + 1 else vh
        } ?: adapter.itemCount

        val layoutManager = view.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()

        // Example: with first=5 and last=12, a toPosition of 5 or 12 or outside that range
        // scrolls, while 6 to 11 does not. It also scrolls when no item is visible.
        val shouldScroll = first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION ||
            toPosition <= first || toPosition >= last
        if (shouldScroll) {
            // 挿入位置が可視アイテムの範囲外にある場合、スクロールさせる
            view.scrollToPosition(toPosition)
        }

        // Nothing is inserted on a header, and draggedItem stays unset, so the next location event
        // computes the position again; the result only reports whether a scroll happened.
        if (adapter.getItemDataOrNull(toPosition) is PlaylistItemData.HeaderAlbumPlaylistItemData) {
            // ヘッダーの位置にはドラッグアイテムを挿入しない
            return shouldScroll
        }

        // draggedItem must be set before the insert so the next location event finds the
        // placeholder and switches to dropOntoExistingItem.
        draggedItem = dragItem
        adapter.insertItem(toPosition, dragItem)
        adapter.notifyItemChanged(toPosition)
        return true
    }

    /**
     * 挿入済みのドラッグアイテムに対して [MotionEvent.ACTION_MOVE] を発行し、ドラッグ位置に追従させる.
     *
     * @param view ドラッグ先のView.
     * @param event [DragEvent.ACTION_DRAG_LOCATION] のイベント.
     * @param index ドラッグアイテムの位置.
     */
    private fun dropOntoExistingItem(view: RecyclerView, event: DragEvent, index: Int): Boolean {
        // When the placeholder's row is not laid out, for example scrolled off screen, the event
        // is ignored and the row stays where it is.
        val viewHolder = view.findViewHolderForAdapterPosition(index) ?: return false
        val height = viewHolder.itemView.height
        // The DOWN touch was at the row's top, so a MOVE at pointer y minus half the height
        // centres the row on the pointer. Example: height 80 and pointer y 500 give a MOVE at 460.
        createTouchEvent(view, MotionEvent.ACTION_MOVE, event.x, event.y - height / 2f).recycle()
        return true
    }

    /**
     * [y] が [view] の縦中央以上にあるかを返す.
     */
    private fun isBeforeMidpoint(view: View, y: Float) = y <= view.y + view.height / 2f

    /**
     * コンテンツリストからドロップされたアイテムを、ドラッグアイテムの直前のトラックの後に追加するよう通知する.
     *
     * @param view ドラッグ先のView.
     * @param event [DragEvent.ACTION_DROP] のイベント.
     */
    private fun dropContentsItems(view: RecyclerView, event: DragEvent): Boolean {
        // ACTION_UP ends the ItemTouchHelper drag before the placeholder's final position is read.
        createTouchEvent(view, MotionEvent.ACTION_UP, event.x, event.y)
        // A drop without an inserted track placeholder still returns true, so it counts as handled
        // but no callback runs.
        val draggedTrackData = draggedItem as? PlaylistItemData.TrackHolder ?: return true
        val adapter = (view.adapter as PlaylistAdapter)

        // ドラッグアイテムがリストに無い場合は追加処理を行わない
        if (adapter.indexOfFirstMatching { it == draggedTrackData } < 0) {
            return true
        }

        val list = adapter.getItemsCopy().toTracks().toMutableList()
        val listDropBundle = event.clipData.getItemAt(0).intent.getBundleExtra("EXTRA_KEY_BUNDLE_CONTENTS_LIST")
        // The placeholder is a TrackHolder, so its track is in the track list. At index 0,
        // getOrNull(-1) gives null, which the callback receives as no track above.
        val trackAbove = list.getOrNull(list.indexOf(draggedTrackData.trackItem) - 1)

        // When the intent has no bundle, no callback runs, but the temp track list is still
        // applied again below.
        if (listDropBundle != null) {
            onContentsItemDropListener(trackAbove, listDropBundle)
        }

        adapter.setTempTrackData(adapter.getTempTrackDataList())
        return true
    }

    /**
     * ローカルプレイリストからドロップされたトラックを、ドラッグアイテムの直前のトラックの後に追加するよう通知する.
     *
     * @param view ドラッグ先のView.
     * @param event [DragEvent.ACTION_DROP] のイベント.
     */
    private fun dropLocalPlaylistItems(view: RecyclerView, event: DragEvent): Boolean {
        createTouchEvent(view, MotionEvent.ACTION_UP, event.x, event.y)
        val draggedTrackData = draggedItem as? PlaylistItemData.TrackHolder ?: return true
        val adapter = view.adapter as PlaylistAdapter

        // ドラッグアイテムがリストに無い場合は追加処理を行わない
        if (adapter.indexOfFirstMatching { it == draggedTrackData } < 0) {
            return true
        }

        val list = adapter.getItemsCopy().toTracks().toMutableList()
        val ohItemBundle =
            event.clipData.getItemAt(0).intent.getStringArrayListExtra("EXTRA_KEY_SERIALIZABLE_OHITEM_LIST")
        // Each string in the extra is turned into an OHItem; a missing extra skips the callback.
        val ohItems = ohItemBundle?.map { OHItem(it) }
        val trackAbove = list.getOrNull(list.indexOf(draggedTrackData.trackItem) - 1)
        if (ohItems != null) {
            onLocalPlaylistItemDropListener(trackAbove, ohItems)
        }

        adapter.setTempTrackData(adapter.getTempTrackDataList())
        return true
    }

    /**
     * ランキングからドロップされたトラックを、ドラッグアイテムの直前のトラックの後に追加するよう通知する.
     *
     * @param view ドラッグ先のView.
     * @param event [DragEvent.ACTION_DROP] のイベント.
     */
    private fun dropRankingItems(view: RecyclerView, event: DragEvent): Boolean {
        createTouchEvent(view, MotionEvent.ACTION_UP, event.x, event.y)
        val draggedTrackData = draggedItem as? PlaylistItemData.TrackHolder ?: return true
        val adapter = (view.adapter as PlaylistAdapter)

        // ドラッグアイテムがリストに無い場合は追加処理を行わない
        if (adapter.indexOfFirstMatching { it == draggedTrackData } < 0) {
            return true
        }

        val list = adapter.getItemsCopy().toTracks().toMutableList()
        val rankingDropBundle =
            event.clipData.getItemAt(0).intent.getStringArrayListExtra("EXTRA_KEY_SERIALIZABLE_OHITEM_LIST")
        // The ranking drop reads the same OHItem list extra as the local playlist and differs only
        // in which callback it calls.
        val ohItems = rankingDropBundle?.map { OHItem(it) }
        val trackAbove = list.getOrNull(list.indexOf(draggedTrackData.trackItem) - 1)
        if (ohItems != null) {
            onRankingItemDropListener(trackAbove, ohItems)
        }

        adapter.setTempTrackData(adapter.getTempTrackDataList())
        return true
    }

    /**
     * スティッキーヘッダーに属するトラック群をドロップ位置へ移動し、移動を通知する.
     *
     * @param view ドラッグ先のView.
     * @param event [DragEvent.ACTION_DROP] のイベント.
     */
    private fun moveStickyHeaderItems(view: RecyclerView, event: DragEvent): Boolean {
        createTouchEvent(view, MotionEvent.ACTION_UP, event.x, event.y)
        // Unlike the other drop handlers, a missing placeholder makes this drop return false.
        val draggedTrackData = draggedItem as? PlaylistItemData.TrackHolder ?: return false
        val adapter = (view.adapter as PlaylistAdapter)

        // ドラッグアイテムがリストに無い場合は移動処理を行わない
        if (adapter.indexOfFirstMatching { it == draggedTrackData } < 0) {
            return true
        }

        val bundle = event.clipData.getItemAt(0).intent.getBundleExtra("EXTRA_KEY_BUNDLE_PLAYLIST_STICKY_HEADER")
        // A missing bundle makes both values 0, which selects an empty range.
        val (fromIndex, selectCount) = (bundle?.getInt("EXTRA_KEY_INT_FIRST_TEMP_TRACK_INDEX") ?: 0) to
            (bundle?.getInt("EXTRA_KEY_INT_TRACK_COUNT") ?: 0)
        var targetList = adapter.getTempTrackDataList()
        val trackList = adapter.getItemsCopy().toTracks()
        // toIndex is the placeholder's index within the track list that still contains it.
        val toIndex = trackList.indexOf(draggedTrackData.trackItem)

        // 移動元の範囲内にドロップされた場合は移動しない
        if (fromIndex <= toIndex && toIndex <= fromIndex + selectCount) {
            adapter.setTempTrackData(adapter.getTempTrackDataList())
            return true
        }

        // data is a view of the unmodified temp list; the clear below runs on a copy, so data
        // keeps the moved tracks.
        val data = targetList.subList(fromIndex, fromIndex + selectCount)
        // The track above is read from the temp list before the move; for toIndex 0 there is none.
        val trackAbove = if (toIndex != 0) targetList[toIndex - 1].trackItem else null

        targetList = targetList.toMutableList().apply {
            subList(fromIndex, fromIndex + selectCount).clear()
            addAll(
                toIndex + when {
                    fromIndex < toIndex -> -selectCount
                    else -> 0
                }, data
            )
        }

        adapter.setTempTrackData(targetList)

        // The callback gets the moved tracks in their original order and the track that was above
        // the drop point before the move.
        onPlaylistStickyHeaderItemDropListener(data.map { it.trackItem }, trackAbove)
        return true
    }

    override fun onDrag(v: View, event: DragEvent): Boolean {
        // The cast fails with ClassCastException unless the listener is set on a RecyclerView; the
        // handlers also need a PlaylistAdapter and a LinearLayoutManager.
        val view = v as RecyclerView
        // Any other drag action returns false and is not handled.
        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> onDragStarted(event)
            DragEvent.ACTION_DRAG_LOCATION -> handleDragLocation(view, event)
            DragEvent.ACTION_DROP -> handleDrop(view, event)
            DragEvent.ACTION_DRAG_ENDED -> onDragEnded(view)
            DragEvent.ACTION_DRAG_ENTERED -> onDragEntered(view)
            DragEvent.ACTION_DRAG_EXITED -> onDragExited(view)
            else -> false
        }
    }
}
