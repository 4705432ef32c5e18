/*
 * Declares the events a settings screen passes to its presenter. These are switch changes with
 * their new Boolean value, chosen values such as language, theme, artwork path or a seek value
 * with its id, button clicks, and incoming data such as version text and LayoutPattern settings.
 * Only signatures are given here; each implementation decides what an event changes.
 */
package jp.wellavio.fidata.feature.main.setting

import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.LayoutPattern

interface MainSettingPresenter {

    fun onNotificationToggled(enabled: Boolean)

    fun onWifiOnlyToggled(enabled: Boolean)

    fun onAutoUpdateToggled(enabled: Boolean)

    fun onSoundToggled(enabled: Boolean)

    fun onVibrationToggled(enabled: Boolean)

    fun onLanguageChanged(language: String)

    fun onLicenseClicked()

    fun onAboutClicked()

    fun onPrivacyClicked()

    fun onHelpClicked()

    fun onClearCacheClicked()

    fun onClearArtworkClicked()

    fun onThemeChanged(theme: AppTheme)

    fun onThemePreviewed(theme: AppTheme)

    fun onOpen()

    fun onVersionLoaded(version: String)

    fun onLogSendChanged(sendLog:Boolean)

    fun onSettingsLoaded(setting: LayoutPattern)

    fun onSettingsUpdated(setting: LayoutPattern)

    fun onSaveClicked()

    fun onBackPressed()

    fun onArtworkPathChosen(path: String)

    fun onRefresh()

    fun onDeleteClicked()

    fun onTitleEdited(title: String)

    fun onDimmerToggled(isEnabled:Boolean)

    fun onMuteToggled(isEnabled: Boolean)

    fun onSeekChanged(id:Int, value: Int)
}
