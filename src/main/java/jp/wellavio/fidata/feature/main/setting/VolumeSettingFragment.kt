/*
 * Shows a volume settings page whose rows and switch pass taps to an injected SettingsView
 * presenter. The presenter drives the page back through SettingsChangeListener methods, which
 * either update a text view or the switch, or open one of three dialogs. Each dialog-opening
 * method looks its tag up in childFragmentManager and shows a new dialog only when none is found,
 * so repeated calls do not stack copies. createDialog maps each dialog class to a listener object
 * that passes the chosen value on to the presenter. On view creation the order is click listeners,
 * then onSaveRequested, then lifecycle registration.
 */
package jp.wellavio.fidata.feature.main.setting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import dagger.Lazy
import dagger.android.support.DaggerFragment
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class VolumeSettingFragment : DaggerFragment(), TransitionProvider, SettingsChangeListener,
        BaseDialogFragment.DialogFactory {

    companion object Factory {
        fun newInstance(): VolumeSettingFragment {
            return VolumeSettingFragment()
        }
    }

    @Inject
    lateinit var lazyPresenter: Lazy<SettingsView>

    /**
     * Resolved lazily on first use in onViewCreated, after injection has filled lazyPresenter.
     */
    private val presenter: SettingsView by lazy { lazyPresenter.get() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_setting_page_volume, container,
                false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Switch>(R.id.switchButton).setOnClickListener(this::onSwitchClicked)
        view.findViewById<ConstraintLayout>(R.id.dimmer_row).setOnClickListener(
                this::onDimmerRowClicked)
        view.findViewById<ConstraintLayout>(R.id.volume_row).setOnClickListener(
                this::onVolumeRowClicked)
        view.findViewById<ConstraintLayout>(R.id.type_row).setOnClickListener(
                this::onTypeRowClicked)
        // This call runs before the presenter is added as an observer, so it happens once per view
        // creation whatever lifecycle events follow.
        presenter.onSaveRequested()
        lifecycle.addObserver(presenter)
    }

    /**
     * Receives the MaxVolumeDialog result and passes the level to setTimeoutSeconds unchanged; a
     * dismissal does nothing.
     */
    private val limitVolumeListener = object : MaxVolumeDialog.MaxVolumeListener {
        override fun onMaxValueChosen(level: Int) {
            presenter.setTimeoutSeconds(level)
        }

        override fun onDismissed() {
            // Not needed.
        }

    }

    private fun onSwitchClicked(view: View) {
        // A Switch toggles before its click listener runs, so this reads the new checked state.
        presenter.setSoundEnabled(
                requireView().findViewById<Switch>(R.id.switchButton).isChecked)
    }

    private fun onDimmerRowClicked(view: View) {
        presenter.showConfirmDialog()
    }

    private fun onVolumeRowClicked(view: View) {
        presenter.hideProgress()
    }

    private fun onTypeRowClicked(view: View) {
        presenter.showProgress()
    }

    /**
     * Passes the percentage from DimmerPercentageDialog to setVolumeLevel unchanged.
     */
    private val dimmerListener = object : DimmerPercentageDialog.PercentageListener {
        override fun onPercentageChosen(percentage: Int) {
            presenter.setVolumeLevel(percentage)
        }

        override fun onDismissed() {
            // Not needed.
        }
    }

    private val volumeTypeListener = object : SettingVolumeTypeDialogFragment.VolumeTypeListener {
        override fun onVolumeTypeSelected(volumeType: SettingVolumeTypeDialogFragment.VolumeType) {
            // Only DIMMER gives true; MUTE or any other VolumeType gives false.
            presenter.setVibrationEnabled(
                    volumeType == SettingVolumeTypeDialogFragment.VolumeType.DIMMER)
        }

        override fun onDialogCancelled() {
            // Not needed.
        }
    }

    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        // The when compares Class objects by equality, so a subclass of one of these dialogs does
        // not match and falls through to the exception.
        return when (clazz) {
            MaxVolumeDialog::class.java -> limitVolumeListener
            DimmerPercentageDialog::class.java -> dimmerListener
            SettingVolumeTypeDialogFragment::class.java -> volumeTypeListener
            else -> {
                // A dialog class without a branch here fails at once with its class in the
                // message.
                throw IllegalStateException("unsupported Clazz. clazz=$clazz")
            }
        }
    }

    override fun setAutoSave(enabled: Boolean) {
        // true shows the dimmer label and false shows the mute label.
        requireView().findViewById<TextView>(R.id.dimmerControlTextView).setText(
                getString(
                        if (enabled) R.string.volume_button_type_dimmer
                        else R.string.volume_button_type_mute)
        )
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        requireView().findViewById<Switch>(R.id.switchButton).isChecked = enabled
    }

    override fun setFontSize(minutes: Int) {
        // The value is passed to MaxVolumeDialog.newInstance as is and is not shown directly on
        // this page.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_SETTING_LIMIT_VOLUME_DIALOG") == null) {
            MaxVolumeDialog.newInstance(minutes).show(this, "FRAGMENT_TAG_SETTING_LIMIT_VOLUME_DIALOG")
        }
    }

    override fun setBrightness(percentage: Int) {
        // The value is shown as a plain decimal with no unit or range check, so 75 displays as
        // "75".
        requireView().findViewById<TextView>(R.id.dimmerValueTextView).setText(
                percentage.toString())
    }

    override fun setDarkMode(value: Boolean) {
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_SETTING_VOLUME_TYPE") == null) {
            // This is the reverse of the mapping in volumeTypeListener, so true preselects DIMMER,
            // and picking DIMMER reports true back through setVibrationEnabled.
            val type = if (value)
                SettingVolumeTypeDialogFragment.VolumeType.DIMMER
            else
                SettingVolumeTypeDialogFragment.VolumeType.MUTE
            SettingVolumeTypeDialogFragment.newInstance(type).show(this, "FRAGMENT_TAG_SETTING_VOLUME_TYPE")
        }
    }

    override fun setPageSize(fontSize: Int) {
        // The value is written as its decimal string with no formatting, so 14 shows as "14".
        requireView().findViewById<TextView>(R.id.fontSizeTextView).setText(
                fontSize.toString())
    }

    override fun setDisplayMode(mode: Int) {
        // The mode is handed to DimmerPercentageDialog.newInstance unchanged, and the tag guard
        // stops a second dialog from opening while one is attached.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_SETTING_DIMMER_DIALOG") == null) {
            DimmerPercentageDialog.newInstance(mode).show(this, "FRAGMENT_TAG_SETTING_DIMMER_DIALOG")
        }
    }

    override fun hasOverride(): Boolean = super<TransitionProvider>.hasOverride()
    /**
     * Fragment and TransitionProvider both declare onCreateAnimation, so this override must name
     * the interface's default explicitly.
     */
    override fun onCreateAnimation(
            transit: Int,
            enter: Boolean,
            nextAnim: Int
    ): Animation? {
        return super<TransitionProvider>.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun getTitle(context: Context): String {
        // The title is read from the context that is passed in, so it can be built before this
        // fragment is attached.
        return context.getString(R.string.fragment_setting_page_main_setting_volume)
    }
}
