/*
 * Supplies the news view with its list and, when the view is also a theme listener, with the theme
 * colour. loadNews pushes the current list once. The ON_CREATE handlers subscribe to later list
 * and theme changes for the lifetime of the lifecycle owner and ignore null emissions.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class CDJournalNewsPresenterImpl(
        private val view: NewsView,
        private val myViewModel: NewsViewModel,
        private val appThemeViewModel: CDJournalColorSource
) : NewsPresenter {

    /**
     * This is null when the view does not implement the theme listener, and then theme updates are
     * skipped.
     */
    val presenterView = view as? CDJournalThemeColorListener

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.themeColorInfoLiveData.observe(lifecycleOwner) { themeColorInfo ->
            if (themeColorInfo != null) presenterView?.applyThemeColor(themeColorInfo)
        }
        // Sends the current theme right away, without waiting for the next emission.
        presenterView?.applyThemeColor(appThemeViewModel.themeColorInfo)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCDJournalNewsViewModel(lifecycleOwner: LifecycleOwner) {
        myViewModel.newsListLiveData.observe(lifecycleOwner) { newsList ->
            if (newsList != null) view.showNewsList(newsList)
        }
    }

    override fun loadNews() {
        val list = myViewModel.newsList
        view.showNewsList(list)
    }
}
