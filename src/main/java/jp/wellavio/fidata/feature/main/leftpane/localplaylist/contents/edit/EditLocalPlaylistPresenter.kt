/*
 * Receives the edit playlist screen's user actions: the all-check toggle, close, back, save and
 * playlist-name entry.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit

import androidx.lifecycle.LifecycleObserver

interface EditLocalPlaylistPresenter : LifecycleObserver {
	fun onAllCheckButtonClick(checked: Boolean)

	fun onCloseButtonClick()

	fun onBackButtonClick()

	fun onEditLocalPlaylistButtonClick()

	fun onEditLocalPlaylistNameSubmitted(localPlaylistName: String)

	fun onLocalPlaylistNameChanged(localPlaylistName: String)
}
