/*
 * Connects the footer view to its view models. The fragment registers it for view-lifecycle
 * events, and on ON_CREATE it attaches LiveData observers bound to the given owner. Those
 * observers forward track format, transport state and theme changes to the view.
 */
package jp.wellavio.fidata.feature.main.footer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.Option
import app.core.valueOrNull
import javax.inject.Inject
import jp.wellavio.fidata.feature.main.AppTheme

class FooterPresenterImpl @Inject constructor(
    private val view: FooterView,
    private val currentTrackFormatViewModel: PlaybackViewModel,
    private val appThemeViewModel: AppThemeViewModel
) : FooterPresenter {

    /**
     * The lifecycle library calls this through the annotation, not from code, hence the
     * suppression. The observers it adds end when the owner is destroyed.
     */
    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCurrentTrackFormatViewModel(lifecycleOwner: LifecycleOwner) {
        currentTrackFormatViewModel.currentTrackFormat.observe(lifecycleOwner, Observer<Option<String>> {
            it ?: return@Observer
            // valueOrNull() may yield null, which the view shows as empty text.
            view.setTrackFormat(it.valueOrNull())
        })

        currentTrackFormatViewModel.transportState.observe(lifecycleOwner, Observer<PlaybackViewModel.TransportStateData> {
            it ?: return@Observer
            view.setTransportState(it.transportState)
        })
    }

    override fun refreshThemeColor() {
        view.setThemeColor(appThemeViewModel.getCurrentAppTheme())
    }

    @Suppress("UNUSED")
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.appThemeLiveData.observe(lifecycleOwner, Observer<AppTheme> {
            it ?: return@Observer
            view.setThemeColor(it)
        })
    }
}
