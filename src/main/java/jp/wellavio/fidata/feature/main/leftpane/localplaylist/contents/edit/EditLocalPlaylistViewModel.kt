/*
 * Adds the playlist name and a new-track-items event stream to the editable playlist contents.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.EditablePlaylistContents

interface EditLocalPlaylistViewModel : EditablePlaylistContents {
	val localPlaylistName: LiveData<String>

	fun getTrackItemsEvent(): LiveData<Void>
}
