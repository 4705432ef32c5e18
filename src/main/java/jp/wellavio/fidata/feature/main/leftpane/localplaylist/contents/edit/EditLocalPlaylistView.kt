/*
 * Lists what the edit playlist screen can be told to do: apply a theme, check or uncheck all rows,
 * go back or close, save, take the renderers' protocol info, and show the playlist name or its
 * editor.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit

import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistView

interface EditLocalPlaylistView : LocalPlaylistView.NewLocalPlaylistSupportable {
	fun applyAppTheme(theme: AppTheme)

	fun setAllChecked(checked: Boolean)

	fun navigateBack()

	fun close()

	fun saveLocalPlaylist()

	fun setRenderersProtocolInfo(protocolInfo: String)

	fun showLocalPlaylistName(name: String)

	fun showPlaylistNameEditor(localPlaylistName: String, fix: Boolean)
}
