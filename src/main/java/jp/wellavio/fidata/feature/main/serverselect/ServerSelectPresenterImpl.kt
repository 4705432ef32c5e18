/*
 * Links the server-select view to two view models. Taps become navigation calls on the view. On
 * ON_CREATE, both LiveData streams are observed with the supplied owner and forwarded as a server
 * name and a theme colour.
 */
package jp.wellavio.fidata.feature.main.serverselect

import javax.inject.Inject
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.core.Option
import jp.wellavio.fidata.feature.main.AppTheme

class ServerSelectPresenterImpl @Inject constructor(
    private val view: ServerSelectView,
    private val currentServerNameViewModel: CurrentServerNameViewModel,
    private val appThemeViewModel: AppThemeViewModel
) : ServerSelectPresenter {

    override fun onServerClick() {
        view.navigateBack()
    }

    override fun onArrowClick() {
        view.openDrawer()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initCurrentServerNameViewModel(lifecycleOwner: LifecycleOwner) {
        currentServerNameViewModel.currentServerNameLiveData.observe(lifecycleOwner, Observer<Any> {value: Any? ->
            if (value != null) {
                val serverName = (value as Option<String?>)
                // A non-Some Option becomes a null name, which the view shows as the select-server
                // prompt.
                view.setServerName((serverName as? Option.Some<String?>)?.value)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initAppThemeViewModel(lifecycleOwner: LifecycleOwner) {
        appThemeViewModel.appThemeLiveData.observe(lifecycleOwner, Observer<Any> {value: Any? ->
            if (value != null) {
                view.setThemeColor(value as AppTheme)
            }
        })
    }

    override fun refreshThemeColor() {
        // Pushes the stored theme immediately. A later contextual theme from the LiveData can
        // override it.
        view.setThemeColor(appThemeViewModel.currentAppTheme)

    }

}
