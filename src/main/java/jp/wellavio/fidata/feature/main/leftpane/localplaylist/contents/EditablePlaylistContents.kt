/*
 * Adds editing on top of the playlist contents state: the renderers' protocol info stream, the
 * current items, an edit-mode switch and bulk check changes.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import androidx.lifecycle.LiveData

interface EditablePlaylistContents : PlaylistContentsState {
	val renderersProtocolInfo: LiveData<String>

	val playlistItems: List<PlaylistContentsState.PlaylistItem>

	fun setEditing(mode: Boolean)

	fun setCheckedItems(checked: Boolean, checkedPlaylistItems: List<PlaylistContentsState.PlaylistItem>)
}
