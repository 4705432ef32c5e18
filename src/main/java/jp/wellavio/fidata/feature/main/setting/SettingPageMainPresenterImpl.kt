/*
 * Presenter for the main settings page, connecting the view to SettingsViewModel, the
 * layout-pattern item control, the player controller and the media library. At ON_CREATE the
 * lifecycle calls both init methods, which register LiveData observers tied to the owner, so each
 * emission is forwarded to one view callback. The remaining overrides are view actions: setters
 * write into a view model, show methods read current values back into the view, and a few clear
 * caches or start a sync. showSaveResult pushes every current value at once, so the view can be
 * filled without waiting for emissions.
 */
package jp.wellavio.fidata.feature.main.setting

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import com.facebook.drawee.backends.pipeline.Fresco

import app.preferences.PlayerController

import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.LayoutPattern
import jp.wellavio.fidata.feature.main.SelectedItemControl
import jp.wellavio.fidata.feature.mediaserver.MediaLibrary
import javax.inject.Inject

class SettingPageMainPresenterImpl @Inject constructor(
    private val fidataControllerRepository : PlayerController,
    private val view: MainSettingPresenter,
    private val settingViewModel: SettingsViewModel,
    private val layoutPatternViewModel: SelectedItemControl,
    private var mediaLibrary: MediaLibrary
) : MainSettingView
{
    // The observers live only as long as lifecycleOwner, because LiveData removes them when it is
    // destroyed. Each skips null values and casts the rest, so a value of another type throws
    // ClassCastException.
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initSettingViewModel(lifecycleOwner: LifecycleOwner) {
        with(settingViewModel) {
            observeSelectedLibrary().observe(lifecycleOwner, object : Observer<Any?> {
                // Class.cast checks that the value is an AppTheme before the view gets it.
                override fun onChanged(value: Any?) { value?.let { view.onThemePreviewed(AppTheme::class.java.cast(it) as AppTheme) } } } )

            observeWifiOnly().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onVibrationToggled (it as Boolean) } } } )

            observeLocked().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onLogSendChanged (it as Boolean) } } } )

            observePasscodeEnabled().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onWifiOnlyToggled (it as Boolean) } } } )

            observeTutorialShown().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onNotificationToggled (it as Boolean) } } } )

            observeNotification().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onSoundToggled (it as Boolean) } } } )

            observeSyncEnabled().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onDimmerToggled (it as Boolean) } } } )

            observeDisplayName().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onVersionLoaded (it as String) } } } )

            observeLanguage().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onArtworkPathChosen (it as String) } } } )

            observeVersion().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { it as String } } } )

            observeAutoUpdate().observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) { value?.let { view.onMuteToggled (it as Boolean) } } } )

            observeFontBold().observe(lifecycleOwner, object : Observer<Any?> {
                // Only a non-null false sends the view back; true and null are ignored.
                override fun onChanged(value: Any?) { if((value!=null)&&((value as Boolean)==false)) { view.onBackPressed() } } } )
        }
    }

    // Observes the layout-pattern control's selected item; setSettingState writes into the same
    // control.
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initLayoutPattern(lifecycleOwner: LifecycleOwner) {
        with(layoutPatternViewModel) {
            selectedItemLive.observe(lifecycleOwner, object : Observer<Any?> {
                override fun onChanged(value: Any?) {
                    // Forwards each non-null emission, cast to LayoutPattern, to onSettingsLoaded.
                    value?.let { view.onSettingsLoaded((LayoutPattern::class.java.cast(it) as LayoutPattern))
                    } } } )

            getSelectedItem()
        }
    }

    override fun setDimmerEnabled(value: Boolean) { settingViewModel.setLocked(value) }

    // Delegates to the media library, and no view update follows here.
    override fun showVolumeTypeDialog() { mediaLibrary.removeMochidashi() }

    override fun setTheme(theme: AppTheme) { settingViewModel.setSelectedLibrary(theme) }

    override fun showLogSettings() { view.onTitleEdited(settingViewModel.language) }

    // Makes the same view call that the observeFontBold observer makes on false.
    override fun navigateBack() { view.onBackPressed() }

    override fun showSettingsSaved() { view.onHelpClicked() }

    // The int is passed through unchanged, with no range check here.
    override fun setVolumeType(type: Int) { settingViewModel.setPageCount(type) }

    // Clears Fresco's image pipeline caches, memory and disk, so images are fetched again on the
    // next request.
    override fun showLicenses() { Fresco.getImagePipeline().clearCaches() }

    // Triggers a sync in the view model without telling the view directly.
    override fun showAbout() { settingViewModel.syncNow() }

    override fun showArtworkCleared() { view.onOpen() }

    // Passes page size and sync interval together in one call.
    override fun showClearArtworkDialog() { view.onSeekChanged(settingViewModel.pageSize, settingViewModel.syncInterval) }

    override fun finishView() { view.onLanguageChanged(settingViewModel.displayName) }

    override fun showHelp() { view.onDeleteClicked() }

    override fun setMuteEnabled(value: Boolean) { settingViewModel.setTutorialShown(value)
                                                  // The value is stored first, and onPrivacyClicked
                                                  // follows only for true.
                                                  if(value) { view.onPrivacyClicked() } }

    override fun setLogSendEnabled(value: Boolean) { settingViewModel.setWifiOnly(value)
                                                     // Writes the preference and also pushes the same
                                                     // value to the player controller.
                                                     fidataControllerRepository.setVolumeEnabled(value) }

    override fun showLoadingError() { view.onRefresh() }

    override fun setAutoUpdateEnabled(value: Boolean) { settingViewModel.setAutoSync(value) }

    override fun showLogDialog() { view.onSaveClicked() }

    override fun setSettingState(layout: LayoutPattern) { layoutPatternViewModel.setSelectedItem(layout) }

    // Requires selectedItemLive to hold a value; before the first emission it is null, and !!
    // throws NullPointerException.
    override fun hideDialog() { view.onSettingsUpdated (layoutPatternViewModel.selectedItemLive.value!! as LayoutPattern) }

    // Falls back to AppTheme.default while no theme value has been emitted yet.
    override fun showLoading() { view.onThemeChanged ((settingViewModel.observeSelectedLibrary().value as AppTheme?) ?: AppTheme.default) }

    override fun setVibrationEnabled(value: Boolean) { settingViewModel.setFontBold(value) }

    override fun showTimeoutDialog() { view.onClearCacheClicked() }

    override fun showThemeDialog() { view.onAboutClicked() }

    override fun setThemeIndex(level: Int) { settingViewModel.setSyncInterval(level) }

    override fun showCacheCleared() { settingViewModel.resetSettings() }

    override fun setWifiOnly(value: Boolean) { settingViewModel.setPasscodeEnabled(value) }

    override fun showClearCacheDialog() { view.onClearArtworkClicked() }

    // Stores the name and path as server URL and password, and calls startSync only after both are
    // set.
    override fun showMessage(folderName: String, path: String) { settingViewModel.setServerUrl(folderName)
                                                                 settingViewModel.setPassword(path)
                                                                 settingViewModel.startSync() }

    override fun setVersionText(folderName: String) { settingViewModel.setLanguage(folderName) }

    override fun showPrivacyPolicy() { view.onLicenseClicked() }

    override fun setSoundEnabled(value: Boolean) { settingViewModel.setAutoUpdate(value) }

    // Reads current values instead of waiting for observers, and uses the same view callbacks the
    // LiveData observers call, so the view ends up the same either way.
    override fun showSaveResult() { view.onSettingsLoaded (layoutPatternViewModel.getSelectedItem())
                                    view.onThemePreviewed (settingViewModel.selectedLibrary)
                                    view.onVibrationToggled (settingViewModel.isLocked)
                                    view.onLogSendChanged (settingViewModel.isWifiOnly)
                                    view.onWifiOnlyToggled (settingViewModel.isFontBold)
                                    view.onNotificationToggled (settingViewModel.isNotificationEnabled)
                                    view.onSoundToggled (settingViewModel.isTutorialShown)
                                    view.onDimmerToggled (settingViewModel.isAutoSync)
                                    view.onVersionLoaded (settingViewModel.language)
                                    view.onArtworkPathChosen (settingViewModel.version)
                                    view.onMuteToggled (settingViewModel.isOfflineModeEnabled)
                                    // Read once so that the view and the player controller get the
                                    // same value.
                                    val darkMode = settingViewModel.isDarkMode
                                    view.onAutoUpdateToggled (darkMode)
                                    fidataControllerRepository.setVolumeEnabled (darkMode) }
}
