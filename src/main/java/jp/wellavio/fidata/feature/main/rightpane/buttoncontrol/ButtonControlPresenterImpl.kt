/*
 * Presenter for the playlist button panel, forwarding clicks and mode choices to the view or to
 * the injected view models. On the ON_CREATE event it subscribes the view to the theme and
 * adding-mode LiveData. The subscriptions are bound to the given owner, so updates stop with that
 * owner's lifecycle. It then asks the mode view model to refresh.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import javax.inject.Inject
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource

class ButtonControlPresenterImpl @Inject constructor(private val view: ButtonControlView,
                                 private val playlistItemAddingModeViewModel: PlaylistItemAddingModeViewModel,
                                 private val playlistClearingViewModel: PlaylistClearingViewModel,
                                 private val appThemeViewModel: PlaylistThemeSource):
        ButtonControlPresenter {

    override fun onModeSelected(mode: ButtonControlView.Mode) {
        playlistItemAddingModeViewModel.setMode(mode)
    }

    override fun onOpenPlaylistClick() {
        view.openPlaylist()
    }

    override fun onClearClick() {
        playlistClearingViewModel.clearPlaylist()
    }

    /**
     * Only the two new-creation states reach the view. Null and every other state are ignored.
     */
    override fun onStatusChanged(status: MainScreenView.CreationStateProvider.CreationState?) {
        when(status) {
            MainScreenView.CreationStateProvider.CreationState.AVAILABLE_NEW_CREATION ->
                view.showNewCreation()
            MainScreenView.CreationStateProvider.CreationState.AVAILABLE_NEW_CREATION_BY_OVERRIDE ->
                view.showNewCreationByOverride()
            else -> {}
        }
    }

    /**
     * Always shows the plain new-creation state, never the override variant.
     */
    override fun onNewCreationClick() {
        view.showNewCreation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.themeLiveData.observe(lifecycleOwner, Observer {
            // Null theme values are skipped instead of being passed to the view.
            it?.let(view::setThemeColor)
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initPlaylistViewModel(lifecycleOwner: LifecycleOwner) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initPlaylistItemAddingModeViewModel(lifecycleOwner: LifecycleOwner) {
        // The observer is attached before refresh, so the view is already subscribed when the
        // refreshed mode is published. Null modes are dropped.
        playlistItemAddingModeViewModel.mode.observe(lifecycleOwner, Observer {
            it?.let(view::setMode)
        })
        playlistItemAddingModeViewModel.refresh()
    }
}
