/*
 * Fills a header view with a subtitle, a title taken from the first artist's name, a cover image
 * and the theme colour. loadData reads the current values once, and the ON_CREATE handlers observe
 * the detail, title and theme LiveData. Theme changes that arrive through LiveData are passed with
 * a second argument of 300. The first apply passes no second argument.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Observer

class CDJournalRootPresenterImpl(
        private val view: CDJournalView,
        private val myViewModel: CDJournalDetailSource,
        private val appThemeViewModel: CDJournalColorSource
) : CDJournalPresenter {

    override fun loadData() {
        val detail = myViewModel.detail
        view.setSubtitle(detail?.titlenm)
        // This is null when the detail, its artist list or the first artist is missing, for
        // example when the list is empty.
        view.setTitle(detail?.artists?.firstOrNull()?.namenm)
        // The title value is what the view receives as its cover image.
        view.setCoverImage(myViewModel.title)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.themeColorInfoLiveData.observe(lifecycleOwner) { themeColorInfo ->
            if (themeColorInfo != null) view.setThemeColor(themeColorInfo, 300)
        }
        // Current colour applied once, without the 300 argument used for later changes.
        view.setThemeColor(appThemeViewModel.themeColorInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCDJournalRootViewModel(lifecycleOwner: LifecycleOwner) {
        myViewModel.detailLiveData.observe(lifecycleOwner) { detail ->
            if (detail != null) {
                view.setSubtitle(detail.titlenm)
                view.setTitle(detail.artists?.firstOrNull()?.namenm)
            }
        }
        // Like the track list observer, this starts at null, so a first null title is skipped.
        myViewModel.titleLiveData.observe(lifecycleOwner, RootNameObserver(null, this))
    }

    // Passes the title on only when it is not the same instance as last time
    private class RootNameObserver(initialValue: String?, impl: CDJournalRootPresenterImpl) : Observer<String> {

        private val impl = impl

        private var previousValue = initialValue

        override fun onChanged(new: String?) {
            // This is an identity check, so the cover is only set again when a different String
            // instance arrives.
            if (previousValue !== new) {
                impl.view.setCoverImage(new)
            }
            previousValue = new
        }
    }
}
