/*
 * Settings screen contract: progress indicators, sound, volume, vibration and timeout setters, a
 * save request and a confirm dialog.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.LifecycleObserver

interface SettingsView: LifecycleObserver {
    fun showProgress()
    fun hideProgress()

    fun setSoundEnabled(enabled: Boolean)
    fun setVolumeLevel(level: Int)
    fun onSaveRequested()

    fun showConfirmDialog()

    fun setVibrationEnabled(enabled: Boolean)
    fun setTimeoutSeconds(seconds: Int)
}
