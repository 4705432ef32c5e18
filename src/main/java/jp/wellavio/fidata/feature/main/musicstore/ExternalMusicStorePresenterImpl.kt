/*
 * Presenter that connects the theme and music-store view models to the UI callback and forwards
 * web-page actions to the store view model. Its two ON_START handlers attach LiveData observers.
 * They first remove the observers from the previous start, so each start leaves one observer per
 * LiveData. The other methods delegate directly, except showAlbumInfo, which either reselects a
 * track or asks the view to show progress.
 */
package jp.wellavio.fidata.feature.main.musicstore

import javax.inject.Inject
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.valueOrNull
import org.json.JSONObject

class ExternalMusicStorePresenterImpl @Inject constructor(
        private val view: MusicStoreUiCallback,
        private val externalMusicStoreViewModel: MusicStoreView,
        private val appThemeViewModel: MusicStoreViewModelContract) : MusicStorePresenter {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun initAppThemeViewModel(lifecycleOwner : LifecycleOwner) {
        // Null themes are skipped. saveSettings runs only after the observer is attached. Each start
        // replaces the observers of the start before.
        appThemeViewModel.themeLiveData.removeObservers(lifecycleOwner)
        appThemeViewModel.themeLiveData.observe(lifecycleOwner, Observer { it?.let{view.setThemeColor(it)} })
        appThemeViewModel.saveSettings()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun initExternalMusicStoreViewModel(lifecycleOwner : LifecycleOwner) {
        externalMusicStoreViewModel.loadingLiveData.removeObservers(lifecycleOwner)
        externalMusicStoreViewModel.ohDeviceLiveData.removeObservers(lifecycleOwner)
        // When a renderer change starts, the stored item id is cleared. The next showAlbumInfo
        // therefore cannot match and goes to showProgress.
        externalMusicStoreViewModel.loadingLiveData.observe(lifecycleOwner, Observer {  isLoading ->
            if (isLoading == true) {
                externalMusicStoreViewModel.showErrorMessage(null)
            }
        })
        externalMusicStoreViewModel.ohDeviceLiveData
                .observe(lifecycleOwner, Observer {
                    // setLoading gets true while a renderer is selected and false when the Option
                    // is empty.
                    it?.let { view.setLoading(it.valueOrNull() != null) }
                })
    }

    override fun saveCredentials(location: String, userInfo: String) {
        externalMusicStoreViewModel.saveAccountInfo(location, userInfo)
    }

    override fun getMusicUrl(location: String): String? =
            externalMusicStoreViewModel.resolveUrl(location)

    override fun showTrackList(info: JSONObject, currentMusicLocation: Int) {
        externalMusicStoreViewModel.showItems(info, currentMusicLocation)
    }

    override fun refresh() {
        externalMusicStoreViewModel.hideProgress()
    }

    override fun showAlbumInfo(albumId: String, currentMusicLocation: Int) {
        val currentUrl = externalMusicStoreViewModel.currentUrl
        // Matches only when the stored item id is non-empty and equals albumId. For example,
        // stored "123" and albumId "123" select the track in the current playlist; anything else
        // asks the view to show progress.
        if (!currentUrl.isNullOrEmpty()
                && currentUrl == albumId) {
            externalMusicStoreViewModel.selectItem(currentMusicLocation)
        } else {
            view.showProgress(albumId, currentMusicLocation)
        }
    }

    override fun showSearchResults(info: JSONObject) {
        externalMusicStoreViewModel.showAlbumResults(info)
    }
}
