/*
 * Declares what the main screen offers to the code that drives it: pane and split-bar control,
 * header and footer, list paging and selection, snackbars, progress and refresh indicators. It
 * also covers show and hide calls for dialogs, track details, artwork, store items and album
 * lists. Default arguments let callers omit the snackbar duration, smooth pane switching and all
 * file-operation texts. Everything here is a signature, so behaviour and threading depend on the
 * implementation.
 */
package jp.wellavio.fidata.feature.main

import com.google.android.material.snackbar.Snackbar

import app.preferences.FlipViewStore

import java.net.URL

import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponseResult
import jp.wellavio.fidata.feature.fidatacontrol.TransportState
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreType

interface MainScreenView {

	companion object

	fun setActive(active: Boolean)
	fun setEnabled(enabled: Boolean)
	fun setVisible(visible: Boolean)
	/**
	 * Listeners are function values, so a caller must pass the same instance it added in order to
	 * remove it; a new lambda with the same body is a different object.
	 */
	fun addSplitBarListener(f: (Int, Int, Boolean, Boolean) -> Boolean)
	fun removeSplitBarListener(f: (Int, Int, Boolean, Boolean) -> Boolean)

	fun setCurrentPane(pane: FlipViewStore.Pane, smooth: Boolean = false)
	fun setPosition(position: Int, smooth: Boolean)
	val panesWidth: Int

	fun showFooter()
	fun hideFooter()

	fun showHeader()

	fun showPage(theme: AppTheme, position: Int)
	fun showItemAt(theme: AppTheme, position: Int)
	fun setItemState(activatedItem: Boolean, position: Int)
	fun setSelection(position: Int, updateStaleData: Boolean)
	fun clearSelection()
	fun setCount(count: Int)
	/**
	 * A positive Snackbar duration is taken in milliseconds, so the default shows it for 2750 ms.
	 */
	fun makeSnackbar(duration: Int = 2750): Snackbar
	fun showSnackbar()
	fun showRefresh()
	fun hideRefresh()
	fun showRetry()
	fun hideRetry()
	fun showMessageText(message: String)
	fun showProgress()
	fun hideProgress()
	fun showEula()
	fun showAlbumScreen()
	fun showQueueScreen()
	fun showEmpty()
	fun showEmptyState()
	fun showDefault()
	fun hideDefault()
	fun showOfflineNotice()
	fun showNowPlaying()
	fun hideMenu()
	fun showMenu()
	fun showTitleText(title: String)
	fun showChooser()
	fun showTransportState(state: TransportState?)
	fun showBusy()
	fun showNoData()
	fun hideNoData()
	fun showToast(message: String)
	fun hideNowPlaying()
	fun showTrackInfo(title: String?, subtitle: String?)
	fun showDetails(creationPattern: LayoutPattern)
	fun showAlbumList(name: String, term: String, list: List<CDRecoApiAlbumResponseResult>)
	fun showStoreItem(type: MusicStoreType, name: String, term: String?)
	fun showFileOperation(message: String? = null, title: String? = null, lastMessage: String? = null)
	fun showAccountDialog(title: String, message: String, okLabel: String, cancelLabel: String?)

	fun showTitle(title: String, subtitle: String)
	/**
	 * Takes the same flag and URL pair shape that MainViewModel exposes as playbackUrlState, but
	 * with the URL unwrapped from Option.
	 */
	fun showArtwork(artworkEnabledAndUrl: Pair<Boolean, URL?>)
	fun hideArtwork()

	fun isLoading(): Boolean
	fun showLoadingIndicator()
	/** Closes the large player. */
	fun showControls()

	/**
	 * Lets another component supply the creation state as one of three values: a new creation
	 * available, available by override, or unavailable.
	 */
	interface CreationStateProvider {
		val creationState: CreationState?

		enum class CreationState { AVAILABLE_NEW_CREATION, AVAILABLE_NEW_CREATION_BY_OVERRIDE, UNAVAILABLE }
	}
	/**
	 * Nullable, so callers must handle the case where no state is given.
	 */
	val creationState: CreationStateProvider.CreationState?
}
