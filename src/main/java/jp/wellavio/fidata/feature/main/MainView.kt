/*
 * Commands the main view accepts: tab and pane selection, repeat, shuffle and mute toggles,
 * seeking, navigation between screens, search and dialogs. Extending LifecycleObserver lets an
 * implementation be registered with a lifecycle.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LifecycleObserver

import app.preferences.FlipViewStore

interface MainView : LifecycleObserver {
	fun selectTab(position: Int)
	fun showPane(pane: FlipViewStore.Pane)
	fun showHelp()
	fun setRepeat(repeat: Boolean)
	fun setShuffle(shuffle: Boolean)
	fun setMute(mute: Boolean)
	fun isShuffleOn(): Boolean
	fun clearSearch()
	fun canSkip(): Boolean
	fun showError()
	fun showLoading()
	/**
	 * type defaults to null, so callers may search by name and term alone.
	 */
	fun onSearchAndShowCDJournal(name: String, term: String, type: String? = null)
	fun showDrawer()
	fun hideKeyboard()
	fun refreshList()
	fun selectItem(position: Int)
	fun showQueue()
	fun showTrackDetails()
	fun showAlbum()
	fun showArtist()
	fun showPlaylist()
	fun seekTo(progress: Int, max: Int, fromUser: Boolean)
	fun showSettings()
	fun openSearch()
	fun goBack()
	fun openNowPlaying()
	fun openEula()
	fun openSettings()
	fun dismissDialog()

	fun showMessage(title: String, message: String, positive: String, negative: String?)
}
