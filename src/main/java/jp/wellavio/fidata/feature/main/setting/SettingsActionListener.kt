package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.j

/**
 * User actions on the settings screen.
 */
interface SettingsActionListener: j {
    fun onRefresh()
    fun onReset()
    fun onApply()
}
