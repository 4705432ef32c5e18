/*
 * Handles vertical drag-and-drop reordering of a local playlist made of album header rows,
 * header-track rows and plain track rows. Swiping is turned off. While a row is dragged,
 * canDropOver picks a drop check by row type, and onMove shifts the dragged row through the
 * adapter one slot at a time. onMove also records the UUID of the dragged header or track. When
 * the drag ends, clearView commits from that UUID, reports the moved tracks and their new left
 * neighbour to onOrderChanged, rebuilds the adapter from its track list, and clears the recorded
 * UUIDs.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistAdapter.TempTrackData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistContentsContract.PlaylistContentsItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistItemData.HeaderAlbumItemData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistItemData.HeaderTrackItemData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistItemData.ItemType
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistItemData.Positioned
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.PlaylistItemData.TrackItemData
import java.util.UUID

class PlaylistReorderCallback(
	private val adapter: LocalPlaylistAdapter,
	private val onOrderChanged: ((List<PlaylistContentsItem>, PlaylistContentsItem?) -> Unit)?
) : ItemTouchHelper.SimpleCallback(
	ItemTouchHelper.UP or ItemTouchHelper.DOWN
	, 0
) {

	/**
	 * Moves the whole block of tracks that belong to the dropped album header inside the adapter's
	 * track list and reports that block; nothing changes if the header is no longer in the
	 * adapter.
	 */
	private fun commitHeaderMove(headerUuid: UUID) {
		// ドロップされたヘッダータイルのアダプターインデックスを取得する。
		val headerIndex = adapter.indexOfFirst { it.uuid == headerUuid }
		if (headerIndex < 0) {
			return
		}

		// ヘッダーレコードを取得する。
		val headerData = adapter.getItem(headerIndex) as PlaylistItemData.HeaderAlbumItemData

		// 現在のリストを新しいリストへのベースとして取得する。
		val baseList: List<TempTrackData> = adapter.getTrackDataList()

		// 新しい挿入位置の直後に来るトラックのインデックスを取得する
		val currentPositionIndex: Int = when
		{
			// The insert point is the 0-based track-list index of the first track after the
			// header, taken from the 1-based number (number 5 gives index 4); if the header is the
			// last row, the block is appended at baseList.size.
			adapter.getItemOrNull(headerIndex + 1) == null -> baseList.size
			adapter.getItemOrNull(headerIndex + 1) is PlaylistItemData.Positioned -> (adapter.getItemOrNull(headerIndex + 1) as PlaylistItemData.Positioned).number-1
			else -> adapter.getItemOrNull(headerIndex + 2)?.let { (it as Positioned).number - 1 } ?: return
		}

		// ヘッダーが移動する範囲を取得し、一時変数にコピーする。
		val start: Int = adapter.indexOfFirst { tile: PlaylistItemData -> tile is Positioned && tile.headerItem == headerData }
		val startId = adapter.getItem(start)
		val end: Int = adapter.indexOfLast { tile: PlaylistItemData -> tile is Positioned && tile.headerItem == headerData }
		val endId = adapter.getItem(end)
		val startIndex = baseList.indexOfFirst { it.uuid == startId.uuid }
		val endIndex = baseList.indexOfFirst { it.uuid == endId.uuid }
		val extracted = baseList.subList(startIndex, endIndex + 1).toMutableList()

		// 新しいリスト
		val items = baseList.toMutableList()
		items.subList(startIndex, endIndex + 1).clear()
		// The block was already removed, so an insert point after it moves left by the block size:
		// a block at 2..4 with an insert point of 7 goes in at 4, just before the track that was
		// at 7.
		val insertIdx = if (startIndex < currentPositionIndex) currentPositionIndex - extracted.size else currentPositionIndex
		items.addAll(insertIdx, extracted)

		// insertAfterトラック：ヘッダー挿入位置の直前にあったトラック、または先頭なら null
		val insertAfter: PlaylistContentsItem? = if (currentPositionIndex == 0) null else baseList[currentPositionIndex - 1].track

		// 移動したトラックと直前のトラックをコールバックへ渡す。
		val sourceCallback = onOrderChanged
		// The callback runs before replaceTracks, so it is called while the adapter still holds
		// the dragged rows as onMove left them.
		if (sourceCallback != null) {
			sourceCallback.invoke(extracted.map { it.track }, insertAfter)
		}

		// アダプターを新しいリストのステートで初期化する。
		adapter.replaceTracks(items)
	}

	/**
	 * ヘッダー以外の要素のドラッグ終了時に呼ばれる。
	 * 移動した1件とその直前のトラックをコールバックへ渡す。
	 */
	private fun commitTrackMove(trackUuid: UUID) {
		// Without a callback there is nothing to report, so only the display is rebuilt.
		if (onOrderChanged == null) {
			// コールバックが無い場合は、現在のリストで表示を更新するだけにする
			adapter.replaceTracks(adapter.getTrackDataList())
			return
		}

		val currentItems = adapter.getTrackDataList()
		val trackIndex = currentItems.indexOfFirst { it.uuid == trackUuid }
		// If the dragged track is no longer in the list, the method returns without calling back
		// or refreshing the adapter.
		if (trackIndex < 0) {
			return
		}

		// onMove has already reordered the adapter, so the row before the track in this list is
		// its new left neighbour.
		val targetTrack = currentItems[trackIndex].track
		// 直前に来るトラックを渡す。先頭なら null 。
		val newLeftTrack = currentItems.getOrNull(trackIndex - 1)?.track

		onOrderChanged?.invoke(listOf(targetTrack), newLeftTrack)

		// 現在のトラックリストでアダプターを更新する。
		adapter.replaceTracks(adapter.getTrackDataList())
	}

	/**
	 * onMove sets these fields and clearView reads and resets them; if both are set, the header
	 * move wins.
	 */
	private var draggedHeaderId: UUID? = null
	private var draggedItemId: UUID? = null

	/**
	 * ドラッグ&ドロップが行われている最中にシステムから呼ばれる。
	 * そのロケーションのドロップが可能かを判断するために使用される。
	 * 移動先が同じレコード内、または各種レコードのロジックに反する場合、不可能と判断される。
	 */
	override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
		// A position with no row rejects the drop instead of failing.
		val fromTile = adapter.getItemOrNull(current.adapterPosition) ?: return false
		val toTile = adapter.getItemOrNull(target.adapterPosition) ?: return false
		return when (fromTile.type) {
			ItemType.NORMAL -> canDropNormal(fromTile, toTile)
			ItemType.HEADER -> canDropHeader(fromTile, toTile)
			ItemType.DRAG_HEADER -> canDropDragHeader(fromTile, toTile)
		}
	}
	/**
	 * Rows are found by identity (===), so equal but separate objects are not confused.
	 */
	private fun canDropDragHeader(fromTile: PlaylistItemData, toTile: PlaylistItemData): Boolean {
		val fromIndex = adapter.indexOfFirst { it === fromTile }
		val toIndex = adapter.indexOfFirst { it === toTile }
		val isUpMove = fromIndex < toIndex
		val isDownMove = !isUpMove
		return when {
			// 同じレコード内（HeaderAlbum と Positioned）間の移動なら不可
			fromTile.headerItem === toTile.headerItem -> false
			// When the target is below the dragged row, the drop is refused if an album header
			// comes right after the target.
			isUpMove && adapter.getItemOrNull(toIndex + 1) is HeaderAlbumItemData -> false
			isDownMove && toTile is HeaderAlbumItemData -> false
			else -> true
		}
	}
	/**
	 * Same-header targets are refused, whether they are album header rows or Positioned rows.
	 */
	private fun canDropHeader(fromTile: PlaylistItemData, toTile: PlaylistItemData): Boolean {
		val fromIndex = adapter.indexOfFirst { it === fromTile }
		val toIndex = adapter.indexOfFirst { it === toTile }
		return when {
			// 同じレコード内（HeaderAlbum と Positioned）間の移動なら不可
			fromTile.headerItem === toTile.headerItem -> false
			// 上移動 & toTileがHeaderAlbumなら不可（同じヘッダー群の先頭より上に置けない）
			fromIndex < toIndex && toTile is HeaderAlbumItemData -> false
			// 下移動 & fromTileがHeaderTrack & toTile直前がHeaderAlbumなら不可（別ヘッダーの行間に置けない）
			fromIndex >= toIndex && fromTile is HeaderTrackItemData && adapter.getItemOrNull(toIndex - 1) is HeaderAlbumItemData -> false
			else -> true
		}
	}
	private fun canDropNormal(fromTile: PlaylistItemData, toTile: PlaylistItemData): Boolean {
		val fromIndex = adapter.indexOfFirst { it === fromTile }
		val toIndex = adapter.indexOfFirst { it === toTile }
		val isUpMove = fromIndex < toIndex
		val isDownMove = !isUpMove
		// Headers are compared by identity, so a row with a null headerItem counts as different
		// from one that has a header.
		val isDifferentHeader = fromTile.headerItem !== toTile.headerItem
		return when {
			// 上移動 & toTileが別ヘッダーのHeaderAlbumなら不可（別ヘッダーの先頭より上に置けない）
			isUpMove && toTile is HeaderAlbumItemData && isDifferentHeader -> false
			// 下移動 & toTileが自分のヘッダーの直前の要素なら不可
			isDownMove && toTile === adapter.getItemOrNull(adapter.indexOfFirst { it === fromTile.headerItem } - 1) -> false
			// 下移動 & toTile直前がHeaderAlbumかつ別ヘッダーなら不可（別ヘッダーの行間に置けない）
			isDownMove && adapter.getItemOrNull(toIndex - 1) is HeaderAlbumItemData && isDifferentHeader -> false
			else -> true
		}
	}

	/**
	 * ドラッグで要素が別の位置へ移動したときに呼ばれ、アダプター上の要素を入れ替える。
	 */
	override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
		// ドラッグ元（移動元）と送り先（移動先）の順序番号を取得する
		val fromPos = viewHolder.adapterPosition
		val toPos = target.adapterPosition
		val fromItem = adapter.getItem(fromPos)

		// onMove fires many times in one drag, but the row at fromPos is always the dragged row,
		// so the same UUID is written again each time.
		if (fromItem is HeaderAlbumItemData) {
			draggedHeaderId = adapter.getItem(fromPos).uuid
		} else if (fromItem is TrackItemData || fromItem is HeaderTrackItemData) {
			draggedItemId = adapter.getItem(fromPos).uuid
		}

		// ドラッグ方向に合わせて、ループで一つずつ入れ替える
		if (fromPos < toPos) {
			// Adjacent swaps shift every row in between by one; from 2 to 5 this moves 2→3, 3→4,
			// 4→5, so the dragged row ends at 5.
			for (i in fromPos until toPos) {
				adapter.moveItem(i, i + 1)
			}
		} else {
			for (i in fromPos downTo toPos + 1) {
				adapter.moveItem(i, i - 1)
			}
		}

		// 画面上のアニメーションを更新する
		adapter.notifyItemMoved(fromPos, toPos)

		// 移動したことをシステムに伝える
		return true
	}

	/**
	 * ユーザーが指の操作でスワイプを行う場合に有効化されるが、今回は使用しない。
	 */
	override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
		// スワイプによる削除は行わないが、インターフェースの要件として空実装を残しておく
	}

	// 長押しによるドラッグ開始は使用しない
	override fun isLongPressDragEnabled(): Boolean = false

	/**
	 * Called when the drag ends, whether it is dropped or cancelled; super runs first to restore
	 * the dragged view.
	 */
	override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
		super.clearView(recyclerView, viewHolder)
		val headerId = draggedHeaderId
		val itemId = draggedItemId
		when {
			headerId != null -> commitHeaderMove(headerId)
			itemId != null -> commitTrackMove(itemId)
		}
		// Both fields are reset so that the next drag does not commit a stale row.
		draggedHeaderId = null
		draggedItemId = null
	}
}
