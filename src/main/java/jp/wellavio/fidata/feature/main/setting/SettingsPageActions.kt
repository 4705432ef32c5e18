package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.j_2

/**
 * Operations a settings page can ask for: progress, errors, messages, the sync toggle and closing.
 */
interface SettingsPageActions : j_2 {
  fun showProgress()
  fun dismiss()
  fun onRetry()
  fun showError()
  fun hideError()
  fun    setSyncEnabled(enabled: Boolean)
  fun showMessage(message: String)
  fun onClose()
}
