/*
 * Connects the edit playlist view to its view model and to the theme source. On ON_CREATE, four
 * observers forward the theme, playlist name, renderers' protocol info and new-track events to the
 * view, dropping null values. The observers are bound to the given owner, so they stop when it is
 * destroyed. Button handlers log and then delegate to the view; the save and name-submit paths
 * first check that playlist items have loaded.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import jp.wellavio.fidata.feature.main.MainScreenContract
import timber.log.Timber

class EditLocalPlaylistPresenterImpl(
		private val view: EditLocalPlaylistView,
		private val loadLocalPlaylistViewModel: EditLocalPlaylistViewModel,
		private val appThemeViewModel: MainScreenContract
) : EditLocalPlaylistPresenter {
	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeAppTheme(owner: LifecycleOwner) {
		// Only the first component of each theme result is applied to the view.
		appThemeViewModel.resultLiveData.observe(owner, Observer { appTheme ->
			appTheme?.let { view.applyAppTheme(it.first) }
		})
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeLocalPlaylistName(owner: LifecycleOwner) {
		loadLocalPlaylistViewModel.localPlaylistName.observe(owner, Observer { localPlaylistName ->
			localPlaylistName?.let { view.showLocalPlaylistName(it) }
		})
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeOnNewTrackItemsEvent(owner: LifecycleOwner) {
		loadLocalPlaylistViewModel.getTrackItemsEvent().observe(owner, Observer {
			Timber.d("#onNewTrackItemsEvent()")

			// Each emission rechecks all rows, whatever the user had unchecked before.
			view.setAllChecked(true)
		})
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
	fun observeRenderersProtocolInfoChange(owner: LifecycleOwner) {
		loadLocalPlaylistViewModel.renderersProtocolInfo.observe(owner, Observer { protocolInfo ->
			protocolInfo?.let { view.setRenderersProtocolInfo(it) }
		})
	}

	override fun onEditLocalPlaylistNameSubmitted(localPlaylistName: String) {
		Timber.d("#onEditLocalPlaylistButtonClick()")

		val selectionValidation = loadLocalPlaylistViewModel.isSelectionValid()

		// Until the items LiveData has a value, submitting does nothing; after that, the editor is
		// shown with the second flag false.
		if (!selectionValidation) {
			return
		}

		view.showPlaylistNameEditor(localPlaylistName, false)
	}

	override fun onLocalPlaylistNameChanged(localPlaylistName: String) {
		// Every name change shows the editor with the flag true and skips the loaded check that
		// submission performs.
		view.showPlaylistNameEditor(localPlaylistName, true)
	}

	override fun onAllCheckButtonClick(checked: Boolean) {
		Timber.d("#onAllCheckButtonClick(checked=$checked)")
		// The same flag goes to both the view model and the view.
		loadLocalPlaylistViewModel.setEditing(checked)
		view.setAllChecked(checked)
	}

	override fun onBackButtonClick() {
		Timber.d("#onBackButtonClick()")
		view.navigateBack()
	}

	override fun onCloseButtonClick() {
		Timber.d("#onCloseButtonClick()")
		view.close()
	}

	override fun onEditLocalPlaylistButtonClick() {
		Timber.d("#onEditLocalPlaylistButtonClick()")

		val selectionValidation = loadLocalPlaylistViewModel.isSelectionValid()

		// No save is attempted until the items LiveData holds a value, which may be an empty list.
		if (!selectionValidation) {
			return
		}

		view.saveLocalPlaylist()
	}
}
