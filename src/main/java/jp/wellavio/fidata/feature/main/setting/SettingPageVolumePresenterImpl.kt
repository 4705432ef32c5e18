/*
 * Presenter that binds four SettingsViewModel LiveData values to setters on the view at ON_CREATE.
 * It turns view actions into view-model writes, or into reads of current values pushed to the
 * view. onSaveRequested refreshes all four view setters at once from current values.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import javax.inject.Inject

class SettingPageVolumePresenterImpl @Inject constructor(
    private val view: SettingsChangeListener,
    private val settingViewModel: SettingsViewModel
) : SettingsView
{
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initSettingViewModel(lifecycleOwner: LifecycleOwner)
    {
        with(settingViewModel) {
            // Each observer skips null and casts the rest, so a value of another type throws
            // ClassCastException. The observers end with lifecycleOwner.
            observeDarkMode().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    value?.let {
                        view.setNotificationsEnabled((it as Boolean))
                    }
                }
            })

            observeTextScale().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    value?.let {
                        // Any Number is accepted and truncated by toInt, so a Long 3 gives 3 and a
                        // Double 2.7 gives 2.
                        view.setBrightness((it as Number).toInt())
                    }
                }
            })

            observeAutoSync().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    value?.let {
                        view.setAutoSave((it as Boolean))
                    }
                }
            })

            observeCount().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    value?.let {
                        view.setPageSize((it as Number).toInt())
                    }
                }
            })
        }
    }

    override fun setVibrationEnabled(value: Boolean) {
        settingViewModel.setNotificationEnabled(value)
    }

    override fun showProgress() {
        // Passes the current font size, read at call time.
        view.setDisplayMode(settingViewModel.fontSize)
    }

    override fun hideProgress() {
        view.setDarkMode(settingViewModel.isSyncOnStart)
    }

    // The seconds argument is stored unchanged as the text scale.
    override fun setTimeoutSeconds(seconds: Int) {
        settingViewModel.setTextScale(seconds)
    }

    override fun showConfirmDialog() {
        view.setFontSize(settingViewModel.textScale)
    }

    override fun setSoundEnabled(value: Boolean) {
        settingViewModel.setDarkMode(value)
    }

    // Reads values directly rather than waiting for emissions, so the view is filled even when no
    // observer has fired yet.
    override fun onSaveRequested() {
        view.setNotificationsEnabled(settingViewModel.isPasscodeEnabled)
        view.setBrightness(settingViewModel.textScale)
        view.setAutoSave(settingViewModel.isSyncOnStart)
        view.setPageSize(settingViewModel.fontSize)
    }

    override fun setVolumeLevel(level: Int) {
        settingViewModel.setFontSize(level)
    }
}
