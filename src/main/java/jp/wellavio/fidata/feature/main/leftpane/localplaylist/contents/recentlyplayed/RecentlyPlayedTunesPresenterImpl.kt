/*
 * Connects the recently played tunes view to its ViewModel and the app theme. Click handlers log
 * through Timber and forward to the view or the ViewModel, while three ON_CREATE handlers
 * subscribe to LiveData with the lifecycle owner they receive.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import jp.wellavio.fidata.feature.main.MainScreenContract

import timber.log.Timber

class RecentlyPlayedTunesPresenterImpl constructor(
  private val view: RecentlyPlayedTunesView,
  private val appThemeViewModel: MainScreenContract,
  private val recentlyPlayedTunesViewModel: RecentlyPlayedTunesViewModel
) : RecentlyPlayedTunesPresenter {

  override fun onBackButtonClick() {
    Timber.d("#onBackButtonClick()")
    view.navigateBack()
  }

  override fun onCloseButtonClick() {
    Timber.d("#onCloseButtonClick()")
    view.close()
  }

  /**
   * checked is the button's state before the click; the items are updated first, then the view
   * stores the inverse on the button.
   */
  override fun onAllCheckButtonClick(checked: Boolean) {
    Timber.d("#onAllCheckButtonClick(checked=$checked)")
    recentlyPlayedTunesViewModel.setEditing(checked)
    view.setAllChecked(checked)
  }

  override fun onEditLocalPlaylistButtonClick() {
    Timber.d("#onEditLocalPlaylistButtonClick()")
    // Opens the dialog only when the ViewModel reports a valid selection; otherwise the tap does
    // nothing.
    if(recentlyPlayedTunesViewModel.isSelectionValid().not()){
      return
    }
    view.showFindRecentlyPlayedDialog()
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun observeAppTheme(owner: LifecycleOwner) {
    // Null results are ignored; only the first element of the pair, the theme, is used.
    appThemeViewModel.resultLiveData.observe(owner) { pair ->
      if (pair == null) return@observe
      view.applyTheme(pair.first)
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun observeRenderersProtocolInfoChange(owner: LifecycleOwner) {
    recentlyPlayedTunesViewModel.renderersProtocolInfo.observe(owner) { body ->
      if (body == null) return@observe
      view.showRendererProtocolInfo(body)
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
  fun observeOnNewTrackItemsEvent(owner: LifecycleOwner) {
    // Each event resets the button as if all items were checked, leaving it unselected so the next
    // click passes false.
    recentlyPlayedTunesViewModel.newTrackItemsEvent.observe(owner) {
      Timber.d("#onNewTrackItemsEvent()")
      view.setAllChecked(true)
    }
  }
}
