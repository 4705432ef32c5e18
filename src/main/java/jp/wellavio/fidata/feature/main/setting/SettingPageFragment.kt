/*
 * Shows a settings page inside a parent SettingsFragment and connects its rows and switches to the
 * injected object held in presenter. That object calls back through the MainSettingPresenter
 * methods here to set texts and switch states, open confirmation dialogs, or push a subpage onto
 * the parent. Each dialog is a child fragment shown under a fixed tag and is only opened when no
 * fragment with that tag exists, so a repeated callback does not stack a second copy. Dialog
 * results return through createDialog, which hands each dialog class one of the listener objects
 * below, and each listener forwards the result to presenter. onViewCreated wires the click
 * listeners, then requests the initial state through showSaveResult, then registers presenter as a
 * lifecycle observer.
 */
package jp.wellavio.fidata.feature.main.setting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import dagger.android.support.DaggerFragment

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.LayoutPattern
import jp.wellavio.fidata.feature.main.MainScreenView
import jp.wellavio.fidata.feature.main.setting.magicalfinder.SettingPageMagicalFinderDeviceListFragment
import javax.inject.Inject

class SettingPageFragment :
    DaggerFragment(),
    BaseDialogFragment.DialogFactory,
    MainSettingPresenter,
    TransitionProvider {

    /**
     * Resolved on first use by calling lazyPresenter.get(). lazyPresenter is lateinit, so touching
     * presenter before injection has filled it throws UninitializedPropertyAccessException.
     */
    private val presenter: MainSettingView by lazy { lazyPresenter.get() }

    /**
     * Handles the result of LayoutPatternDialog by passing the chosen pattern to setSettingState;
     * dismissing the dialog changes nothing.
     */
    private val layoutMenuListener = object : LayoutPatternDialog.LayoutPatternListener {
        override fun onLayoutSelected(value: LayoutPattern) {
            presenter.setSettingState(value)
        }

        override fun onDismissed() {
            // 処理なし
        }
    }

    /**
     * Handles the result of TransferSettingDialog by passing the submitted name to setVersionText.
     */
    private val folderNameListener = object : TransferSettingDialog.TransferListener {
        override fun onNameSubmitted(folderName: String) {
            presenter.setVersionText(folderName)
        }

        override fun onDismissed() {
            // 処理なし
        }
    }

    /**
     * Handles the result of StorageFolderDialogFragment by passing both the selected folder name
     * and its path to showMessage.
     */
    private val mochidashiListener = object : StorageFolderDialogFragment.StorageFolderCallback {
        override fun onFolderSelected(folderName: String, path: String) {
            presenter.showMessage(folderName, path)
        }

        override fun onDismissed() {
            // 処理なし
        }
    }

    private val musicRegistrationListener = object : MusicRegistrationDialogFragment.MusicRegistrationCallback {
        // Either value may be null, and each non-null value is forwarded on its own. For example,
        // (null, 10) calls only setVolumeType(10) and never calls setThemeIndex.
        override fun onRegistrationResult(seekInterval: Int?, jumpInterval: Int?) {
            seekInterval?.let {
                presenter.setThemeIndex(it)
            }
            jumpInterval?.let {
                presenter.setVolumeType(it)
            }
        }

        override fun onDismissed() {
            // 処理なし
        }
    }

    /**
     * Handles the result of AppThemeDialogFragment by passing the selected theme to setTheme;
     * cancelling does nothing.
     */
    private val appThemeListener = object : AppThemeDialogFragment.AppThemeListener {
        override fun onThemeSelected(theme: AppTheme) {
            presenter.setTheme(theme)
        }

        override fun onDialogCancelled() {
            // No action
        }
    }

    /**
     * Handles ClearCacheDialogFragment: only confirmation reaches presenter, and cancelling is
     * ignored.
     */
    private val clearCacheListener = object : ClearCacheDialogFragment.ClearCacheListener {
        override fun onClearConfirmed() {
            presenter.showCacheCleared()
        }

        override fun onDialogCancelled() { }
    }

    /**
     * Handles ClearArtworkDialogFragment: confirmation calls showLicenses, and cancelling is
     * ignored.
     */
    private val clearArtworkListener = object : ClearArtworkDialogFragment.ClearArtworkListener {
        override fun onClearConfirmed() {
            presenter.showLicenses()
        }

        override fun onDialogCancelled() { }
    }

    /**
     * Handles OfflineLibraryDeleteDialog: confirmation calls showVolumeTypeDialog, and dismissing
     * is ignored.
     */
    private val clearMochidashiListener = object : OfflineLibraryDeleteDialog.OfflineLibraryDeleteListener {
        override fun onConfirmed() {
            presenter.showVolumeTypeDialog()
        }

        override fun onDismissed() {
            // 処理なし
        }
    }

    /**
     * Handles ResetSettingsDialog: confirmation calls showAbout, and dismissing is ignored.
     */
    private val resetAllListener = object : ResetSettingsDialog.ResetSettingsListener {
        override fun onResetConfirmed() {
            presenter.showAbout()
        }

        override fun onResetDismissed() { }
    }

    /**
     * The Activity Result API requires registration before the fragment is created, so the
     * registration happens in the constructor. A RESULT_OK result calls showVolumeTypeDialog; any
     * other result code is ignored.
     */
    init {
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                presenter.showVolumeTypeDialog()
            }
        }
    }

    /**
     * Dialogs look up their provider by their own class. Each of the nine supported classes maps
     * to a fixed listener instance, and any other class throws IllegalStateException through
     * error().
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when (clazz) {
            LayoutPatternDialog::class.java -> layoutMenuListener
            TransferSettingDialog::class.java -> folderNameListener
            StorageFolderDialogFragment::class.java -> mochidashiListener
            MusicRegistrationDialogFragment::class.java -> musicRegistrationListener
            ClearCacheDialogFragment::class.java -> clearCacheListener
            ClearArtworkDialogFragment::class.java -> clearArtworkListener
            OfflineLibraryDeleteDialog::class.java -> clearMochidashiListener
            AppThemeDialogFragment::class.java -> appThemeListener
            ResetSettingsDialog::class.java -> resetAllListener
            else -> error("unsupported Clazz. clazz=$clazz")
        }
    }

    /**
     * Filled by dagger.android injection and read only through the presenter delegate.
     */
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<MainSettingView>

    /**
     * Used only in onBackPressed, to show progress after the settings screen closes.
     */
    @Inject
    lateinit var mainView: MainScreenView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_setting_page_main, container, false)

    /**
     * Opens the layout dialog with the current pattern preselected. The tag check keeps a second
     * copy from opening while one is already present, including one restored by the
     * FragmentManager.
     */
    override fun onSettingsUpdated(currentValue: LayoutPattern) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_LAYOUT_MENU_DIALOG) == null) {
            LayoutPatternDialog.newInstance(
                getString(R.string.fragment_setting_page_main_setting_layout),
                currentValue
            ).show(this, FRAGMENT_TAG_LAYOUT_MENU_DIALOG)
        }
    }

    /**
     * requireView throws when no view exists, so this and the other view-updating callbacks must
     * only arrive between onCreateView and onDestroyView.
     */
    override fun onSettingsLoaded(layout: LayoutPattern) {
        requireView().findViewById<TextView>(R.id.setting_page_main_setting_layout).text =
            getString(layout.layoutNameRes)
    }

    /**
     * Uses the same tag guard as the other dialogs, written with takeIf: the let block runs only
     * when no transfer dialog is present.
     */
    override fun onTitleEdited(currentValue: String) {
        childFragmentManager.takeIf { it.findFragmentByTag(FRAGMENT_TAG_TRANSFER_DIALOG) == null }?.let {
            TransferSettingDialog.newInstance(currentValue).show(this, FRAGMENT_TAG_TRANSFER_DIALOG)
        }
    }

    /**
     * Opens the folder dialog seeded with the current value, unless one is already present under
     * its tag.
     */
    override fun onLanguageChanged(currentValue: String) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_MOCHIDASHI_DIALOG) == null) {
            StorageFolderDialogFragment.newInstance(currentValue).show(this, FRAGMENT_TAG_MOCHIDASHI_DIALOG)
        }
    }

    /**
     * Pushes a subpage onto the parent with the subpage's own title. The cast throws
     * ClassCastException if the parent is not a SettingsFragment, and context!! throws if the
     * fragment is detached.
     */
    override fun onClearArtworkClicked() {
        LogSettingFragment.newInstance().let {
            (parentFragment as SettingsFragment).showPage(it, it.getTitle(context!!))
        }
    }

    override fun onClearCacheClicked() {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CONFIRM_CLEAR_CACHE) == null) {
            ClearCacheDialogFragment.newInstance().show(this, FRAGMENT_TAG_CONFIRM_CLEAR_CACHE)
        }
    }

    /**
     * Both intervals are passed to the dialog so it opens with the current values; its result
     * comes back through musicRegistrationListener.
     */
    override fun onSeekChanged(seekInterval: Int, jumpInterval: Int) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_MUSIC_REGISTRATION_DIALOG) == null) {
            MusicRegistrationDialogFragment.newInstance(seekInterval, jumpInterval)
                .show(this, FRAGMENT_TAG_MUSIC_REGISTRATION_DIALOG)
        }
    }

    /**
     * Picks one of two string resources from the flag and writes it into the data-clear text view.
     */
    override fun onMuteToggled(isDMSOn: Boolean) {
        requireView().findViewById<TextView>(R.id.setting_page_main_data_clear_text).text =
            resources.getString(if (isDMSOn) R.string.dms_on else R.string.dms_off)
    }

    override fun onLicenseClicked() {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CONFIRM_CLEAR_MOCHIDASHI) == null) {
            OfflineLibraryDeleteDialog.newInstance().show(this, FRAGMENT_TAG_CONFIRM_CLEAR_MOCHIDASHI)
        }
    }

    /**
     * Setting isChecked in code does not fire the OnClickListener added in onViewCreated, so this
     * state push does not echo back to presenter. The same holds for the other switch updates
     * below.
     */
    override fun onNotificationToggled(isChecked: Boolean) {
        requireView().findViewById<Switch>(R.id.setting_page_main_auto_update).isChecked = isChecked
    }

    /**
     * Closes the parent settings container first, then shows progress on the main screen.
     */
    override fun onBackPressed() {
        (parentFragment as SettingsFragment).close()
        mainView.showProgress()
    }

    override fun onVersionLoaded(folderName: String) {
        requireView().findViewById<TextView>(R.id.setting_page_main_folder_name).text = folderName
    }

    /**
     * Opens the theme picker with the current theme selected, unless one is already present under
     * its tag.
     */
    override fun onThemeChanged(currentValue: AppTheme) {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_APP_THEME_DIALOG) == null) {
            AppThemeDialogFragment.newInstance(currentValue)
                .show(this, FRAGMENT_TAG_APP_THEME_DIALOG)
        }
    }

    override fun onSoundToggled(isEnabled: Boolean) {
        requireView().findViewById<Switch>(R.id.setting_page_main_vibration).isChecked = isEnabled
    }

    override fun onOpen() {
        SettingPageMagicalFinderDeviceListFragment.newInstance().let {
            (parentFragment as SettingsFragment).showPage(it, it.getTitle(context!!))
        }
    }

    override fun onSaveClicked() {
        AboutSettingFragment.newInstance().let {
            (parentFragment as SettingsFragment).showPage(it, it.getTitle(context!!))
        }
    }

    override fun onWifiOnlyToggled(isEnabled: Boolean) {
        requireView().findViewById<Switch>(R.id.setting_page_main_auto_backup).isChecked = isEnabled
    }

    override fun onAutoUpdateToggled(isEnabled: Boolean) {
        requireView().findViewById<Switch>(R.id.setting_page_main_mute).isChecked = isEnabled
    }

    /**
     * Shows the display name of the given theme, taken from its themeNameRes resource.
     */
    override fun onThemePreviewed(theme: AppTheme) {
        requireView().findViewById<TextView>(R.id.setting_page_main_theme_text).text = getString(theme.themeNameRes)
    }

    override fun onVibrationToggled(isEnabled: Boolean) {
        requireView().findViewById<Switch>(R.id.setting_page_main_sound).isChecked = isEnabled
    }

    override fun onDimmerToggled(isEnabled: Boolean) {
        requireView().findViewById<Switch>(R.id.setting_page_main_preview_switch).isChecked = isEnabled
    }

    /**
     * Asks for confirmation before clearing artwork; confirmation returns through
     * clearArtworkListener.
     */
    override fun onRefresh() {
      if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CONFIRM_CLEAR_ARTWORK) == null) {
          ClearArtworkDialogFragment.newInstance().show(this, FRAGMENT_TAG_CONFIRM_CLEAR_ARTWORK)
      }
    }

    override fun onLogSendChanged(isEnabled: Boolean) {
        requireView().findViewById<Switch>(R.id.setting_page_main_notification).isChecked = isEnabled
    }

    /**
     * No action.
     */
    override fun onArtworkPathChosen(folderName: String) {
      // 処理なし
    }

    /**
     * Pushes the MediaServerFragment subpage onto the parent, with the same cast and context
     * requirements as the other page pushes.
     */
    override fun onAboutClicked() {
        MediaServerFragment.newInstance().let {
            (parentFragment as SettingsFragment).showPage(it, it.getTitle(context!!))
        }
    }

    override fun onHelpClicked() {
        VolumeSettingFragment.newInstance().let {
            (parentFragment as SettingsFragment).showPage(it, it.getTitle(context!!))
        }
    }

    /**
     * Asks for confirmation before resetting all settings; confirmation returns through
     * resetAllListener.
     */
    override fun onDeleteClicked() {
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CONFIRM_RESET_ALL_SETTINGS) == null) {
            ResetSettingsDialog.newInstance().show(this, FRAGMENT_TAG_CONFIRM_RESET_ALL_SETTINGS)
        }
    }

    /**
     * Both Fragment and TransitionProvider declare onCreateAnimation, so the
     * super<TransitionProvider> qualifier selects the interface's implementation for page
     * transitions.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
        super<TransitionProvider>.onCreateAnimation(transit, enter, nextAnim)

    /**
     * The title the parent SettingsFragment displays for this page.
     */
    override fun getTitle(context: Context) =
        context.getString(R.string.menu_settings)

    /**
     * Each switch listener reads isChecked when the click happens. A Switch toggles itself before
     * its click listener runs, so the value sent to presenter is the new state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.setting_page_main_storage_save).setOnClickListener {
            presenter.hideDialog()
        }
        requireView().findViewById<ConstraintLayout>(R.id.setting_page_main_title).setOnClickListener {
            presenter.showLoading()
        }
        requireView().findViewById<Switch>(R.id.setting_page_main_auto_update).let {
            it.setOnClickListener {
                presenter.setAutoUpdateEnabled(requireView().findViewById<Switch>(R.id.setting_page_main_auto_update).isChecked)
            }
        }
        requireView().findViewById<Switch>(R.id.setting_page_main_vibration).let {
            it.setOnClickListener {
                presenter.setSoundEnabled(requireView().findViewById<Switch>(R.id.setting_page_main_vibration).isChecked)
            }
        }
        requireView().findViewById<TextView>(R.id.setting_page_main_settings_save).let {
            it.setOnClickListener {
                presenter.showSettingsSaved()
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.setting_page_main_theme).let {
            it.setOnClickListener { presenter.showThemeDialog() }
        }
        requireView().findViewById<Switch>(R.id.setting_page_main_notification).let {
            it.setOnClickListener {
                presenter.setLogSendEnabled(requireView().findViewById<Switch>(R.id.setting_page_main_notification).isChecked)
            }
        }
        requireView().findViewById<TextView>(R.id.setting_page_main_about).let {
            it.setOnClickListener {
                presenter.showClearArtworkDialog()
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.setting_page_main_language).let {
            it.setOnClickListener {
                presenter.showHelp()
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.setting_page_main_license).let {
            it.setOnClickListener {
                presenter.finishView()
            }
        }
        requireView().findViewById<Switch>(R.id.setting_page_main_auto_backup).let {
            it.setOnClickListener {
                presenter.setWifiOnly(requireView().findViewById<Switch>(R.id.setting_page_main_auto_backup).isChecked)
            }
        }

        requireView().findViewById<Switch>(R.id.setting_page_main_sound).let {
            it.setOnClickListener {
                presenter.setVibrationEnabled(requireView().findViewById<Switch>(R.id.setting_page_main_sound).isChecked)
            }
        }
        requireView().findViewById<Switch>(R.id.setting_page_main_mute).let {
            it.setOnClickListener {
                presenter.setMuteEnabled(requireView().findViewById<Switch>(R.id.setting_page_main_mute).isChecked)
            }
        }
        requireView().findViewById<TextView>(R.id.setting_page_main_seek_interval).let {
            it.setOnClickListener {
                presenter.navigateBack()
            }
        }
        requireView().findViewById<TextView>(R.id.setting_page_main_jump_interval).let {
            it.setOnClickListener {
                presenter.showArtworkCleared()
            }
        }
        requireView().findViewById<TextView>(R.id.setting_page_main_clear_cache_text).let {
            it.setOnClickListener {
                presenter.showClearCacheDialog()
            }
        }
        // isTablet is a boolean resource. On a tablet the preview switch gets a listener;
        // otherwise the switch is set to GONE and never gets one.
        if (resources.getBoolean(R.bool.isTablet)) {
            requireView().findViewById<Switch>(R.id.setting_page_main_preview_switch).let {
                it.setOnClickListener {
                    presenter.setDimmerEnabled(requireView().findViewById<Switch>(R.id.setting_page_main_preview_switch).isChecked)
                }
            }
        } else {
            requireView().findViewById<Switch>(R.id.setting_page_main_preview_switch).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.setting_page_main_file_transfer).let {
            it.setOnClickListener {
                presenter.showLogDialog()
            }
        }

        requireView().findViewById<TextView>(R.id.setting_page_main_version).let {
            it.setOnClickListener {
                presenter.showPrivacyPolicy()
            }
        }

        requireView().findViewById<TextView>(R.id.setting_page_main_open_source).let {
            it.setOnClickListener {
                presenter.showTimeoutDialog()
            }
        }

        requireView().findViewById<TextView>(R.id.setting_page_main_auto_save_text).let {
            it.setOnClickListener {
                presenter.showLoadingError()
            }
        }

        requireView().findViewById<TextView>(R.id.setting_page_main_info_text).let {
            it.setOnClickListener {
                presenter.showLogSettings()
            }
        }
        // Runs after every listener is attached, so the state callbacks it may trigger find the
        // views ready.
        presenter.showSaveResult()

        // LifecycleRegistry brings a newly added observer up to the current state. If the view is
        // recreated, adding the same instance again has no effect.
        lifecycle.addObserver(presenter)
    }

    /**
     * Requests READ_PHONE_STATE only when it is not already granted. Request code 1 is the value
     * onRequestPermissionsResult matches.
     */
    override fun onPrivacyClicked() {
        val checkTelState = ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.READ_PHONE_STATE
        )
        if (checkTelState != PackageManager.PERMISSION_GRANTED) {
            // Android端末の許可ダイアログを表示
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), 1)
        }
    }

    /**
     * Reacts only to request code 1 and locates READ_PHONE_STATE in the returned array instead of
     * assuming it is at index 0. If the permission is absent, for example when the arrays come
     * back empty after an interrupted request, nothing happens. For example, permissions
     * [READ_PHONE_STATE] with grantResults [PERMISSION_DENIED] calls setMuteEnabled(false), while
     * a grant leaves the setting untouched.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != 1) return
        val deniedIdx = permissions.indexOf(Manifest.permission.READ_PHONE_STATE)
        if (deniedIdx < 0) return
        if (grantResults[deniedIdx] != PackageManager.PERMISSION_GRANTED) {
            presenter.setMuteEnabled(false)
        }
    }

    /**
     * Each tag is used both to show its dialog and to check whether that dialog is already
     * present, so each dialog needs its own distinct value.
     */
    companion object {
        private const val FRAGMENT_TAG_TRANSFER_DIALOG = "FRAGMENT_TAG_SETTING_TRANSFER_DIALOG"
        private const val FRAGMENT_TAG_MUSIC_REGISTRATION_DIALOG = "FRAGMENT_TAG_SETTING_MUSIC_REGISTRATION_DIALOG"
        private const val FRAGMENT_TAG_CONFIRM_CLEAR_CACHE = "FRAGMENT_TAG_SETTING_CONFIRM_CLEAR_CACHE"
        private const val FRAGMENT_TAG_CONFIRM_RESET_ALL_SETTINGS = "FRAGMENT_TAG_SETTING_CONFIRM_RESET_ALL_SETTINGS"
        private const val FRAGMENT_TAG_CONFIRM_CLEAR_ARTWORK = "FRAGMENT_TAG_SETTING_CONFIRM_CLEAR_ARTWORK"
        private const val FRAGMENT_TAG_APP_THEME_DIALOG = "FRAGMENT_TAG_SETTING_APP_THEME_DIALOG"
        private const val FRAGMENT_TAG_CONFIRM_CLEAR_MOCHIDASHI = "FRAGMENT_TAG_SETTING_CONFIRM_CLEAR_MOCHIDASHI"
        private const val FRAGMENT_TAG_MOCHIDASHI_DIALOG = "FRAGMENT_TAG_SETTING_MOCHIDASHI_DIALOG"
        private const val FRAGMENT_TAG_LAYOUT_MENU_DIALOG = "FRAGMENT_TAG_SETTING_LAYOUT_MENU_DIALOG"

        /**
         * Takes no arguments; the page loads its state from presenter in onViewCreated.
         */
        fun newInstance(): SettingPageFragment = SettingPageFragment()
    }
}
