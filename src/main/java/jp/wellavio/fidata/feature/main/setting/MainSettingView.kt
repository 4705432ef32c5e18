/*
 * Declares what a presenter can ask the settings screen to do. This covers showing pages, messages
 * and dialogs, setting the state of individual controls, and leaving the screen. It extends
 * LifecycleObserver, so an implementation can be registered on a lifecycle. setSettingState takes
 * the same LayoutPattern type that the presenter receives in onSettingsLoaded and
 * onSettingsUpdated.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.LayoutPattern

interface MainSettingView : LifecycleObserver {

    fun showLoading()

    fun showLoadingError()

    fun showLicenses()

    fun showAbout()

    fun showPrivacyPolicy()

    fun showHelp()

    fun showLogSettings()

    fun showCacheCleared()

    fun showArtworkCleared()

    /**
     * The theme can be set either by list index or as a AppTheme.
     */
    fun setThemeIndex(index: Int)

    fun setTheme(theme: AppTheme)

    fun setAutoUpdateEnabled(enabled: Boolean)

    fun setWifiOnly(enabled: Boolean)

    fun setSoundEnabled(enabled: Boolean)

    fun setVibrationEnabled(enabled: Boolean)

    fun setLogSendEnabled(enabled: Boolean)

    fun showMessage(title: String, message: String)

    fun setVersionText(text: String)

    fun setSettingState(settingState: LayoutPattern)

    fun showSettingsSaved()

    fun setVolumeType(volumeType: Int)

    /**
     * One method per dialog. The dialog fragments in this package report results through their own
     * listener interfaces, not through this view.
     */
    fun showThemeDialog()

    fun showClearCacheDialog()

    fun showClearArtworkDialog()

    fun showLogDialog()

    fun showVolumeTypeDialog()

    fun showTimeoutDialog()

    fun hideDialog()

    fun setDimmerEnabled(isEnabled: Boolean)

    fun setMuteEnabled(isEnabled:Boolean)

    fun finishView()

    fun showSaveResult()

    fun navigateBack()
}
