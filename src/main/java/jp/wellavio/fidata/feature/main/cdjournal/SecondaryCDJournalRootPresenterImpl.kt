/*
 * Keeps a view's theme colour in step with the colour source. Its ON_CREATE handler applies the
 * current colour once with no second argument. It then observes the colour LiveData, skips null
 * values and passes each later colour with 300 as the second argument.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class SecondaryCDJournalRootPresenterImpl(
        private val view: CDJournalThemeAnimatable,
        private val appThemeViewModel: CDJournalColorSource
) : CDJournalSecondaryPresenter {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.themeColorInfoLiveData.observe(lifecycleOwner) { themeColorInfo ->
            if (themeColorInfo != null) view.setThemeColor(themeColorInfo, 300)
        }
        view.setThemeColor(appThemeViewModel.themeColorInfo)
    }
}
