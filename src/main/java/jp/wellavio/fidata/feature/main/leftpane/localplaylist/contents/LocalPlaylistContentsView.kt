/*
 * Declares the callbacks a local playlist contents screen receives as items are inserted, removed,
 * selected, toggled, deleted, clicked, dragged and dropped, or sent to a playlist with a playback
 * timing. It also declares two yes/no queries, canMoveItem and canDeleteItems. As a
 * LifecycleObserver it can be attached to a lifecycle owner.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView as RenderableItemContract

interface LocalPlaylistContentsView : LifecycleObserver {
	fun onItemsInserted(items: List<PlaylistContentsContract.PlaylistContentsItem>, targetItem: PlaylistContentsContract.PlaylistContentsItem?)

	fun onItemsRemoved(items: List<PlaylistContentsContract.PlaylistContentsItem>)

	fun onItemsSelected(items: List<PlaylistContentsContract.PlaylistContentsItem>, newSelectedItem: PlaylistContentsContract.PlaylistContentsItem?, layoutChange: Boolean)

	fun onItemToggled(toggledItem: PlaylistContentsContract.PlaylistContentsItem)

	fun onSelectionCleared()

	fun onItemsDeleted(items: List<PlaylistContentsContract.PlaylistContentsItem>)

	fun onItemClicked(clickedItem: PlaylistContentsContract.PlaylistContentsItem)

	/**
	 * clickedItem defaults to null, so callers may pass only the items and the playback timing.
	 */
	fun onPlaylistAddingModeSelected(items: List<PlaylistContentsContract.PlaylistContentsItem>, playbackTiming: RenderableItemContract.PlaybackTiming, clickedItem: PlaylistContentsContract.PlaylistContentsItem? = null)

	fun canMoveItem(item: PlaylistContentsContract.PlaylistContentsItem, items: List<PlaylistContentsContract.PlaylistContentsItem>): Boolean

	fun onItemsDropped(items: List<PlaylistContentsContract.PlaylistContentsItem>)

	fun canDeleteItems(items: List<PlaylistContentsContract.PlaylistContentsItem>): Boolean

	fun onItemDragged(item: PlaylistContentsContract.PlaylistContentsItem, items: List<PlaylistContentsContract.PlaylistContentsItem>)
}
