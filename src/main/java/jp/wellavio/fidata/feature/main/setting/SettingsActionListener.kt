/*
 * Refresh, reset and apply callbacks, also usable as a lifecycle observer.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.LifecycleObserver

interface SettingsActionListener: LifecycleObserver {
    fun onRefresh()
    fun onReset()
    fun onApply()
}
