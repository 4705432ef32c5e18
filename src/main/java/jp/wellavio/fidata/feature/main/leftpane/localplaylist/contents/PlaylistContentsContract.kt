/*
 * Defines how playlist contents are presented: theme, name, loading state and callbacks for
 * adding, selecting, moving and playing items, along with the item and album-info shapes that
 * items expose and a two-value VIEW/EDIT mode.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import jp.wellavio.fidata.feature.main.AppTheme

interface PlaylistContentsContract {
	fun applyAppTheme(appTheme: AppTheme)

	fun showPlaylistName(name: String)

	fun showLoading()

	fun onItemsAdded(items: List<PlaylistContentsItem>)

	interface PlaylistContentsItem {
		val title: String

		val duration: String?

		val protocolInfos: List<String>

		val detailsText: String?

		val modal: AlbumItemInfo

		// An empty renderer string accepts every item; otherwise the item matches if any of its
		// protocolInfos occurs as a substring, e.g. renderers "x:a,x:b" with item ["x:b"] gives
		// true and ["x:c"] gives false.
		fun supportsProtocolInfo(renderersProtocolInfo: String): Boolean {
			return if (renderersProtocolInfo.isEmpty()) {
				true
			} else {
				val targetProtocolInfos = protocolInfos.filter { renderersProtocolInfo.contains(it) }
				targetProtocolInfos.isNotEmpty()
			}
		}
	}

	interface AlbumItemInfo {
		val modal: String
		val name: String
		val title: String
	}

	enum class PlaylistContentsMode {
		VIEW, EDIT
	}

	fun onItemsSelected(selectedItems: List<PlaylistContentsItem>)

	fun onItemMoved(targetItem: PlaylistContentsItem, movedItems: List<PlaylistContentsItem>)

	fun onItemPlayed(item: PlaylistContentsItem)

	fun onItemsRangeSelected(range: List<PlaylistContentsItem>, endItem: PlaylistContentsItem?)

	fun onItemsPlayed(selectedItems: List<PlaylistContentsItem>)

	fun onItemSelected(selectedItem: PlaylistContentsItem)
}
