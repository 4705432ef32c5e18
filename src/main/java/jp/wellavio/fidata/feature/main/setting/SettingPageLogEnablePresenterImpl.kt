/*
 * Presenter that keeps a log-send toggle in step with SettingsViewModel. At ON_CREATE it observes
 * the syncing value and forwards it to the view, dismiss pushes the current value directly, and
 * setLoading writes a new value back.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import javax.inject.Inject

class SettingPageLogEnablePresenterImpl @Inject constructor(
    private val view: LogSendStateListener,
    private val settingViewModel: SettingsViewModel)
    : SettingPageView {

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initSettingViewModel(lifecycleOwner: LifecycleOwner) {
        with(settingViewModel) {
            observeSyncing().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    // Null emissions are skipped, and a non-Boolean value throws
                    // ClassCastException.
                    value?.let { view.onLogSendStateChanged(it as Boolean) }
                }
            })
        }
    }

    override fun dismiss() { view.onLogSendStateChanged(settingViewModel.isSyncing) }

    override fun setLoading(value: Boolean) { settingViewModel.setCellularSync(value) }
}
