package jp.wellavio.fidata.feature.main

import androidx.lifecycle.ViewModel
import app.preferences.SettingRepository

/**
 * Whether the settings ask to keep the device awake while the main screen shows.
 */
class SettingViewModel(private val settingRepository: SettingRepository) : ViewModel() {

    fun isSettingOn(): Boolean = settingRepository.isKeepDeviceAwake()
}
