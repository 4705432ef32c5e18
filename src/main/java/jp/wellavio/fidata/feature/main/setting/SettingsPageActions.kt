/*
 * Callbacks that a settings page exposes for progress, errors, sync toggling, messages and
 * closing; being a LifecycleObserver, it can observe a lifecycle.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.LifecycleObserver

interface SettingsPageActions : LifecycleObserver {
  fun showProgress()
  fun dismiss()
  fun onRetry()
  fun showError()
  fun hideError()
  fun    setSyncEnabled(enabled: Boolean)
  fun showMessage(message: String)
  fun onClose()
}
