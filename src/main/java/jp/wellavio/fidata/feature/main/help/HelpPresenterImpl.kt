package jp.wellavio.fidata.feature.main.help

import javax.inject.Inject
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

/**
 * ヘルプフラグメントのプレゼンター実装
 */
class HelpPresenterImpl @Inject constructor(private val view: HelpView, private val appThemeViewModel: AppThemeViewModel) : HelpPresenter {

    /**
     * Runs on every ON_START of the lifecycle this presenter is added to. The observer is bound to
     * that owner, so updates stop while it is stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        // app theme: one observer at a time, and a new one hands the current theme to a recreated
        // view.
        appThemeViewModel.colorInfoLiveData.removeObservers(lifecycleOwner)
        appThemeViewModel.colorInfoLiveData.observe(lifecycleOwner, Observer {
            // LiveData may hold null before its first value, so nothing is applied until a theme
            // arrives.
            it?.let {
                view.applyThemeColor(it)
            }
        })
        appThemeViewModel.reloadSettings()
    }
}
