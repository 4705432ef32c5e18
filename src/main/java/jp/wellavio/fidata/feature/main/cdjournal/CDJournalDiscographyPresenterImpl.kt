/*
 * Drives a discography view from an album data source and a theme colour source. The ON_CREATE
 * handlers observe the album and theme LiveData, skip null values and forward the rest. refresh
 * pushes the current album. setBackgroundColor takes a list position and asks the view to show
 * that entry's title, code and image path.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class CDJournalDiscographyPresenterImpl(
        private val view: CDJournalDetailView,
        private val myViewModel: CDJournalAlbumContract,
        private val appThemeViewModel: CDJournalColorSource
) : CDJournalRootView {

    val presenterView = view as? CDJournalThemeColorListener

    override fun setBackgroundColor(position: Int) {
        val album = myViewModel.album
        val name = myViewModel.albumTitle
        // getOrNull gives null for a position outside the list, for example -1 or the list size,
        // and then nothing is shown.
        val info = album?.albums?.getOrNull(position)
        if (null != info) {
            // albumTitle must be non-null whenever an entry exists at position, because otherwise
            // the !! throws.
            view.showArtistDetails(info.titlenm, name!!, info.kcd, album?.getImagePath(position))
        }
    }

    override fun refresh() {
        view.showAlbumInfo(myViewModel.album)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.themeColorInfoLiveData.observe(lifecycleOwner) { themeColorInfo ->
            if (themeColorInfo != null) presenterView?.applyThemeColor(themeColorInfo)
        }
        presenterView?.applyThemeColor(appThemeViewModel.themeColorInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCDJournalDiscographyViewModel(lifecycleOwner: LifecycleOwner) {
        myViewModel.albumLiveData.observe(lifecycleOwner) { album ->
            if (album != null) view.showAlbumInfo(album)
        }
    }
}
