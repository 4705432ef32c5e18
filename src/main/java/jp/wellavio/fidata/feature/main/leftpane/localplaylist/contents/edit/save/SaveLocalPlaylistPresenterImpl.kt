/*
 * Links the save view to its view model and the app theme source. The user's name edits and save
 * clicks turn into saveLocalPlaylist requests, and four observers registered at ON_CREATE push
 * view model state back to the view. A duplicate-name result or an overwrite prompt flows back to
 * the view through the saveResult observer. Failures flow back the same way and appear as a toast.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.result.Result
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.MainScreenContract as AppThemeViewModel
import util.logging.Logger

class SaveLocalPlaylistPresenterImpl(
        private val view: SaveLocalPlaylistView,
        private val saveLocalPlaylistViewModel: SaveLocalPlaylistViewModel,
        private val appThemeViewModel: AppThemeViewModel
) : SaveLocalPlaylistPresenter {
    override fun onLoad() {
        // Clears the view model's state before the screen is used again.
        saveLocalPlaylistViewModel.reset()
    }

    override fun onNameChanged(newLocalPlaylistName: String) {
        // Each edit asks for a save with overwrite false. Edits are ignored until playlist items
        // are loaded, and while a save is in progress, so requests never overlap.
        if (saveLocalPlaylistViewModel.playlistItemsLiveData.value == null || saveLocalPlaylistViewModel.saveResult.value is Result.InProgress) return

        saveLocalPlaylistViewModel.saveLocalPlaylist(newLocalPlaylistName, false)
    }

    override fun onSaveClicked(newLocalPlaylistName: String) {
        Logger.debug("#onSaveButtonClick(newLocalPlaylistName=$newLocalPlaylistName)")
        // An empty name is ignored, unlike in onNameChanged. Only this path passes overwrite true.
        if (newLocalPlaylistName.isEmpty() || saveLocalPlaylistViewModel.playlistItemsLiveData.value == null || saveLocalPlaylistViewModel.saveResult.value is Result.InProgress) return

        saveLocalPlaylistViewModel.saveLocalPlaylist(newLocalPlaylistName, true)
    }

    override fun onCancelClicked() {
        Logger.debug("#onCancelButtonClick()")
        view.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeAppTheme(owner: LifecycleOwner) {
        appThemeViewModel.resultLiveData.observe(owner, object : Observer<Pair<AppTheme, *>> {
            override fun onChanged(result: Pair<AppTheme, *>?) {
                if (result != null) view.setAppTheme(result.first)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeInitialLocalPlaylistName(owner: LifecycleOwner) {
        // When a name is already held and the view is editing, no observer is attached. LiveData
        // would otherwise deliver the held value at once, and setName would replace the text being
        // edited.
        if (saveLocalPlaylistViewModel.initialLocalPlaylistName.value == null || !view.isEditing()) {
            saveLocalPlaylistViewModel.initialLocalPlaylistName.observe(owner, object : Observer<String> {
                override fun onChanged(name: String?) {
                    if (name != null) view.setName(name)
                }
            })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeRenderersProtocolInfoChange(owner: LifecycleOwner) {
        saveLocalPlaylistViewModel.protocolInfoLiveData.observe(owner, object : Observer<String> {
            override fun onChanged(protocolInfo: String?) {
                if (protocolInfo != null) view.showProtocolInfo(protocolInfo)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeSaveLocalPlaylistResult(owner: LifecycleOwner) {
        saveLocalPlaylistViewModel.saveResult.observe(owner, object : Observer<Result<SaveLocalPlaylistViewModel.SaveResult>> {
            // Seeded with the current value, so the value LiveData re-delivers on a new start is
            // skipped. For example, a Failure already present when the screen is recreated shows
            // no second toast.
            private var lastValue: Result<SaveLocalPlaylistViewModel.SaveResult>? = saveLocalPlaylistViewModel.saveResult.value
            override fun onChanged(result: Result<SaveLocalPlaylistViewModel.SaveResult>?) {
                // Only react to values that differ from the one seen before.
                if (lastValue !== result) {
                    val value = result!!
                    Logger.debug("#observeSaveLocalPlaylistResult(${value.javaClass})")
                    // InProgress needs no action. Success is routed by its data type to the
                    // duplicate-name or overwrite view call.
                    when (value) {
                        is Result.InProgress -> Unit
                        is Result.Success -> {
                            when (val data = value.data) {
                                is SaveLocalPlaylistViewModel.SaveResult.NameOnlyResult -> {
                                    view.showDuplicateName(data.localPlaylistName)
                                }
                                is SaveLocalPlaylistViewModel.SaveResult.WithTracksResult -> {
                                    view.showOverwriteConfirm(data.localPlaylistName, data.trackItems)
                                }
                            }
                        }
                        else -> if (value is Result.Failure) {
                            view.showToast(R.string.local_playlist_toast_local_playlist_save_error)
                        }
                    }
                }
                // Updated on every call, so each delivered object is handled at most once.
                lastValue = result
            }
        })
    }
}
