/*
 * Feeds an artist detail view with the detail and track titles from a data source, and with the
 * theme colour from a colour source. The two ON_CREATE handlers register LiveData observers bound
 * to the given lifecycle owner. refresh and onRetry push the current values directly. Theme
 * colours reach the view only when it also implements CDJournalThemeColorListener.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Observer

class CDJournalArtistPresenterImpl(
        private val view: CDJournalTrackView,
        private val myViewModel: CDJournalDataSource,
        private val appThemeViewModel: CDJournalColorSource
) : CDJournalDetailPresenter {

    /**
     * This is null when the view is not a theme listener, and then every theme update is skipped.
     */
    val presenterView = view as? CDJournalThemeColorListener

    override fun refresh() {
        view.setDetail(myViewModel.detail)
        view.setTrackTitles(myViewModel.trackTitles)
    }

    override fun onRetry() {
        view.setTrackTitles(myViewModel.trackTitles)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.themeColorInfoLiveData.observe(lifecycleOwner) { themeColorInfo ->
            if (themeColorInfo != null) presenterView?.applyThemeColor(themeColorInfo)
        }
        // Applies the current colour right away, and the observer above handles later changes.
        presenterView?.applyThemeColor(appThemeViewModel.themeColorInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCDJournalArtistViewModel(lifecycleOwner: LifecycleOwner) {
        myViewModel.detailLiveData.observe(lifecycleOwner) { detail ->
            if (detail != null) view.setDetail(detail)
        }
        // Starting from null means a first null emission is dropped and the first non-null list
        // always goes through.
        myViewModel.trackTitlesLiveData.observe(lifecycleOwner, ArtistListObserver(null, this))
    }

    // Passes the track titles on only when they are not the same instance as last time
    private class ArtistListObserver(initialValue: List<String>?, impl: CDJournalArtistPresenterImpl) : Observer<List<String>> {

        private val impl = impl

        private var previousValue = initialValue

        override fun onChanged(new: List<String>?) {
            // This is a reference check, so an equal but newly built list is still passed on,
            // while the same instance sent again is skipped.
            if (previousValue !== new) {
                impl.view.setTrackTitles(new)
            }
            previousValue = new
        }
    }
}
