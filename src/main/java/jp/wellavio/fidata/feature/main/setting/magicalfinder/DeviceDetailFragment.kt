/*
 * Shows one NAS device's network settings and lets the user test the connection, edit and save the
 * settings, and enter a password. newInstance packs the device into the fragment arguments, and
 * the lazily built deviceInfo reads them back once, so it always holds the values the page opened
 * with. Button clicks and the address-mode switch go to private handlers that either call the
 * presenter or toggle views. The presenter drives the page back through the DeviceDetailView
 * methods, such as showEditMode and showMessageDialog. isEditMode is the only state written to the
 * saved instance state, and createDialog supplies authCallback for the authentication dialog.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf

import dagger.Lazy
import dagger.android.support.DaggerFragment

import javax.inject.Inject

import app.preferences.NasDevice

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.setting.SettingsFragment
import jp.wellavio.fidata.feature.main.setting.TransitionProvider

class DeviceDetailFragment : DaggerFragment(), TransitionProvider, DeviceDetailView, BaseDialogFragment.DialogFactory {

    /**
     * Injected as Lazy so the presenter is only built on first use; the presenter property below
     * caches that instance.
     */
    @Inject
    lateinit var lazyPresenter: Lazy<DeviceDetailPresenter>

    /**
     * True after showEditMode and false after showViewMode; it is written to the saved state and
     * read back in onViewCreated to restore the same mode.
     */
    private var isEditMode: Boolean = false

    private val presenter by lazy { lazyPresenter.get() }
    /**
     * Built once from the arguments on first access and never updated, so it keeps the opening
     * values even after edits. A fragment created without arguments throws here; a missing string
     * becomes empty and a missing int becomes 0.
     */
    private val deviceInfo by lazy {
        NasDevice(
            macAddress = arguments!!.getString(KEY_DEVICE_INFO_MAC_ADDRESS, ""),
            ipAddress = arguments!!.getString(KEY_DEVICE_INFO_IP_ADDRESS, ""),
            name = arguments!!.getString(KEY_DEVICE_INFO_HOST_NAME, ""),
            group = arguments!!.getString(KEY_DEVICE_INFO_GROUP, ""),
            gateway = arguments!!.getString(KEY_DEVICE_INFO_DEFAULT_GATEWAY, ""),
            mask = arguments!!.getString(KEY_DEVICE_INFO_SUBNET_MASK, ""),
            device = arguments!!.getInt(KEY_DEVICE_INFO_DEVICE_TYPE),
            password = arguments!!.getString(KEY_DEVICE_INFO_PASSWORD, ""),
            auth = arguments!!.getInt(KEY_DEVICE_INFO_AUTH),
            flags = arguments!!.getInt(KEY_DEVICE_INFO_FLAGS, 0)
        )
    }

    /**
     * Forwards the entered password with the unedited deviceInfo and the fixed MAC address;
     * cancelling does nothing.
     */
    private val authCallback = object : SettingPageMagicalFinderAuthenticationDialogFragment.AuthenticationDialogListener {
        override fun onPasswordEntered(pwd: String) {
            presenter.authenticate(deviceInfo, pwd, defaultMacAddress())
        }

        override fun onCancelled() {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_setting_page_magical_finder_device_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<TextView>(R.id.test_connection_button).setOnClickListener { onTestClick(it) }
        this.view!!.findViewById<TextView>(R.id.edit_button).setOnClickListener { onEditClick(it) }
        this.view!!.findViewById<TextView>(R.id.save_button).setOnClickListener { onSaveClick(it) }
        // The listener is attached before the switch state is set below, so setting isChecked on a
        // first start already runs applyEditMode whenever the value changes.
        this.view!!.findViewById<Switch>(R.id.address_mode_switch).setOnCheckedChangeListener { button, isChecked -> onEditModeChanged(button, isChecked) }

        // The read-only texts are refilled from deviceInfo on every view creation.
        this.view!!.findViewById<TextView>(R.id.host_name_text).text = deviceInfo.name
        this.view!!.findViewById<TextView>(R.id.group_text).text = deviceInfo.group
        this.view!!.findViewById<TextView>(R.id.ip_address_text).text = deviceInfo.ipAddress
        this.view!!.findViewById<TextView>(R.id.subnet_mask_text).text = deviceInfo.mask
        this.view!!.findViewById<TextView>(R.id.default_gateway_text).text = deviceInfo.gateway
        this.view!!.findViewById<TextView>(R.id.mac_address_text).text = deviceInfo.macAddress

        // On a fresh start the edit fields are seeded from deviceInfo. After recreation, EditText
        // and Switch restore their own saved state, so only the mode is reapplied.
        if (savedInstanceState == null) {
            showViewMode()
            this.view!!.findViewById<EditText>(R.id.host_name_edit).setText(deviceInfo.name, TextView.BufferType.EDITABLE)
            this.view!!.findViewById<EditText>(R.id.group_edit).setText(deviceInfo.group, TextView.BufferType.EDITABLE)
            this.view!!.findViewById<EditText>(R.id.ip_address_edit).setText(deviceInfo.ipAddress, TextView.BufferType.EDITABLE)
            this.view!!.findViewById<EditText>(R.id.subnet_mask_edit).setText(deviceInfo.mask, TextView.BufferType.EDITABLE)
            this.view!!.findViewById<EditText>(R.id.default_gateway_edit).setText(deviceInfo.gateway, TextView.BufferType.EDITABLE)
            // Example: if getHasNoFlags() is true, the switch turns on, the listener fires and
            // applyEditMode(true) runs.
            this.view!!.findViewById<Switch>(R.id.address_mode_switch).isChecked = deviceInfo.getHasNoFlags()
        } else {
            isEditMode = savedInstanceState.getBoolean(KEY_IS_IN_EDIT_MODE, false)
            if (isEditMode) {
                showEditMode()
            } else {
                showViewMode()
            }
        }
        // These run after showViewMode or showEditMode, so the switch ends up enabled exactly when
        // isQueryable is true, even though showViewMode disables it. Each field's enabled state
        // comes from a different NasDevice property.
        this.view!!.findViewById<EditText>(R.id.host_name_edit).isEnabled = deviceInfo.isDiscDevice
        this.view!!.findViewById<EditText>(R.id.group_edit).isEnabled = deviceInfo.isRippable
        this.view!!.findViewById<Switch>(R.id.address_mode_switch).isEnabled = deviceInfo.isQueryable
        this.view!!.findViewById<EditText>(R.id.ip_address_edit).isEnabled = deviceInfo.isEnabled
        this.view!!.findViewById<EditText>(R.id.subnet_mask_edit).isEnabled = deviceInfo.isVisibleFlag
        this.view!!.findViewById<EditText>(R.id.default_gateway_edit).isEnabled = deviceInfo.isDeviceTypeSupported

        // Added once the views are ready; addObserver replays the lifecycle events already passed,
        // so the presenter can call back into these views right away.
        lifecycle.addObserver(presenter)
    }

    /**
     * Unlike deviceInfo, this tolerates missing arguments and returns an empty title.
     */
    override fun getTitle(context: Context): String = arguments?.getString(KEY_PAGE_TITLE, "") ?: ""

    /**
     * Hands the back press to the presenter and always returns false.
     */
    override fun hasOverride(): Boolean {
        presenter.onBackRequested()
        return false
    }

    /**
     * Both supertypes declare onCreateAnimation, so Kotlin needs an explicit choice;
     * TransitionProvider's version is used instead of Fragment's.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? = super<TransitionProvider>.onCreateAnimation(transit, enter, nextAnim)

    /**
     * Does nothing unless the parent is a SettingsFragment.
     */
    override fun closeParentPage() {
        (parentFragment as? SettingsFragment)?.goBack()
    }

    override fun hideContent() {
        view!!.findViewById<ConstraintLayout>(R.id.content_layout).visibility = View.GONE
    }

    override fun showContent() {
        view!!.findViewById<ConstraintLayout>(R.id.content_layout).visibility = View.VISIBLE
    }

    /**
     * Swaps the name and group texts for their edit fields, and shows Save in place of Edit and
     * Test. The address fields then follow the switch through applyEditMode.
     */
    override fun showEditMode() {
        isEditMode = true
        view!!.findViewById<TextView>(R.id.edit_button).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.save_button).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.test_connection_button).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.host_name_text).visibility = View.GONE
        view!!.findViewById<EditText>(R.id.host_name_edit).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.group_text).visibility = View.GONE
        view!!.findViewById<EditText>(R.id.group_edit).visibility = View.VISIBLE
        applyEditMode(view!!.findViewById<Switch>(R.id.address_mode_switch).isChecked)
    }

    /**
     * Shows every text, hides every edit field including the three address ones, and disables the
     * switch.
     */
    override fun showViewMode() {
        isEditMode = false
        view!!.findViewById<TextView>(R.id.edit_button).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.save_button).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.test_connection_button).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.host_name_text).visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.host_name_edit).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.group_text).visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.group_edit).visibility = View.GONE
        view!!.findViewById<Switch>(R.id.address_mode_switch).isEnabled = false

        view!!.findViewById<TextView>(R.id.ip_address_text).visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.ip_address_edit).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.subnet_mask_text).visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.subnet_mask_edit).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.default_gateway_text).visibility = View.VISIBLE
        view!!.findViewById<EditText>(R.id.default_gateway_edit).visibility = View.GONE
    }

    override fun showMessageDialog(@StringRes messageResId: Int) {
        // The title is the device name. Showing is skipped without a parent fragment, or while a
        // dialog with this tag is found in the parent fragment's childFragmentManager.
        val parent = parentFragment ?: return
        if (parent.childFragmentManager.findFragmentByTag(FRAGMENT_TAG_MESSAGE_DIALOG) == null) {
            // deviceInfo.name is the name the page opened with, not one typed into the edit field.
            MessageDialogFragment.newInstance(
                deviceInfo.name,
                getString(messageResId)
            ).show(parent, FRAGMENT_TAG_MESSAGE_DIALOG)
        }
    }

    /**
     * startActivity is called without a check, so a URI that no installed app handles throws
     * ActivityNotFoundException.
     */
    override fun openUri(uri: Uri) {
        Intent(Intent.ACTION_VIEW, uri).run {
            startActivity(this)
        }
    }

    override fun showAuthDialog() {
        // Skipped while a dialog with this tag is already in this fragment's childFragmentManager.
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_AUTHENTICATION_DIALOG) == null) {
            SettingPageMagicalFinderAuthenticationDialogFragment.create().show(this, FRAGMENT_TAG_AUTHENTICATION_DIALOG)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the mode is saved; field contents come back through the views' own saved state.
        outState.putBoolean(KEY_IS_IN_EDIT_MODE, isEditMode)
    }

    // While checked, the address edit fields are hidden and reset to the stored values.
    private fun applyEditMode(isEditable: Boolean) {
        // The two visibilities are always opposite, so each address value shows either as text or
        // as an edit field, never both.
        val editTextVisibility = if (isEditable) View.GONE else View.VISIBLE
        val textVisibility = if (isEditable) View.VISIBLE else View.GONE
        view!!.findViewById<EditText>(R.id.ip_address_edit).visibility = editTextVisibility
        view!!.findViewById<EditText>(R.id.subnet_mask_edit).visibility = editTextVisibility
        view!!.findViewById<EditText>(R.id.default_gateway_edit).visibility = editTextVisibility
        view!!.findViewById<TextView>(R.id.ip_address_text).visibility = textVisibility
        view!!.findViewById<TextView>(R.id.subnet_mask_text).visibility = textVisibility
        view!!.findViewById<TextView>(R.id.default_gateway_text).visibility = textVisibility

        // Because values are reset only on the checked side, text typed while the switch is off is
        // replaced whenever the switch is turned back on.
        if (isEditable) {
            view!!.findViewById<EditText>(R.id.ip_address_edit).setText(deviceInfo.ipAddress, TextView.BufferType.EDITABLE)
            view!!.findViewById<EditText>(R.id.subnet_mask_edit).setText(deviceInfo.mask, TextView.BufferType.EDITABLE)
            view!!.findViewById<EditText>(R.id.default_gateway_edit).setText(deviceInfo.gateway, TextView.BufferType.EDITABLE)
        }
    }

    /**
     * Returns authCallback as the listener for the authentication dialog class. Any other dialog
     * class throws IllegalStateException, so a new dialog type needs its own branch here.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>) =
        when (clazz) {
            SettingPageMagicalFinderAuthenticationDialogFragment::class.java -> authCallback
            else -> throw IllegalStateException("unsupported Clazz. clazz=$clazz")
        }

    // Fixed MAC address handed to the presenter together with the entered password.
    private fun defaultMacAddress(): String = "02:00:00:00:00:00"

    private fun onTestClick(view: View) {
        // Tests the original deviceInfo, not the values in the edit fields.
        presenter.testConnection(deviceInfo)
    }

    private fun onEditClick(view: View) {
        // Does not change the layout itself; that happens only when showEditMode is called.
        presenter.startEditing()
    }

    private fun onSaveClick(view: View) {
        // Builds the updated device from the edit fields, with visible taken from the switch.
        val device = deviceInfo.copyWith(
            name = this.view!!.findViewById<EditText>(R.id.host_name_edit).text.toString(),
            group = this.view!!.findViewById<EditText>(R.id.group_edit).text.toString(),
            visible = this.view!!.findViewById<Switch>(R.id.address_mode_switch).isChecked,
            ipAddress = this.view!!.findViewById<EditText>(R.id.ip_address_edit).text.toString(),
            mask = this.view!!.findViewById<EditText>(R.id.subnet_mask_edit).text.toString(),
            gateway = this.view!!.findViewById<EditText>(R.id.default_gateway_edit).text.toString()
        )

        // Invalid input returns silently: nothing is saved and no message is shown.
        if (!device.isValid) {
            return
        }
        // Passes both the opening values and the edited copy.
        presenter.saveDeviceInfo(deviceInfo, device)
    }

    /**
     * Every switch change, whether from the user or from setting isChecked in code, reaches
     * applyEditMode.
     */
    private fun onEditModeChanged(view: CompoundButton?, isChecked: Boolean) {
        applyEditMode(isChecked)
    }

    companion object {
        private const val KEY_PAGE_TITLE = "KEY_PAGE_TITLE"
        private const val KEY_DEVICE_INFO_MAC_ADDRESS = "KEY_DEVICE_INFO_MAC_ADDRESS"
        private const val KEY_DEVICE_INFO_IP_ADDRESS = "KEY_DEVICE_INFO_IP_ADDRESS"
        private const val KEY_DEVICE_INFO_HOST_NAME = "KEY_DEVICE_INFO_HOST_NAME"
        private const val KEY_DEVICE_INFO_SUBNET_MASK = "KEY_DEVICE_INFO_SUBNET_MASK"
        private const val KEY_DEVICE_INFO_GROUP = "KEY_DEVICE_INFO_GROUP"
        private const val KEY_DEVICE_INFO_FLAGS = "KEY_DEVICE_INFO_FLAGS"
        private const val KEY_DEVICE_INFO_DEFAULT_GATEWAY = "KEY_DEVICE_INFO_DEFAULT_GATEWAY"
        private const val KEY_DEVICE_INFO_DEVICE_TYPE = "KEY_DEVICE_INFO_DEVICE_TYPE"
        private const val KEY_DEVICE_INFO_PASSWORD = "KEY_DEVICE_INFO_PASSWORD"
        private const val KEY_DEVICE_INFO_AUTH = "KEY_DEVICE_INFO_AUTH"
        private const val KEY_IS_IN_EDIT_MODE = "KEY_IS_IN_EDIT_MODE"
        /**
         * These tags let showMessageDialog and showAuthDialog find a dialog that is already
         * showing.
         */
        private const val FRAGMENT_TAG_MESSAGE_DIALOG = "FRAGMENT_TAG_MESSAGE_DIALOG"
        private const val FRAGMENT_TAG_AUTHENTICATION_DIALOG = "FRAGMENT_TAG_AUTHENTICATION_DIALOG"

        /**
         * Each device field is written under its own key, with the name stored twice, as page
         * title and as host name. The keys must match the reads in deviceInfo.
         */
        fun newInstance(deviceInfo: NasDevice): DeviceDetailFragment = DeviceDetailFragment().apply {
            arguments =
                bundleOf(
                    KEY_PAGE_TITLE to deviceInfo.name,
                    KEY_DEVICE_INFO_MAC_ADDRESS to deviceInfo.macAddress,
                    KEY_DEVICE_INFO_IP_ADDRESS to deviceInfo.ipAddress,
                    KEY_DEVICE_INFO_HOST_NAME to deviceInfo.name,
                    KEY_DEVICE_INFO_SUBNET_MASK to deviceInfo.mask,
                    KEY_DEVICE_INFO_GROUP to deviceInfo.group,
                    KEY_DEVICE_INFO_FLAGS to deviceInfo.flags,
                    KEY_DEVICE_INFO_DEFAULT_GATEWAY to deviceInfo.gateway,
                    KEY_DEVICE_INFO_DEVICE_TYPE to deviceInfo.device,
                    KEY_DEVICE_INFO_PASSWORD to deviceInfo.password,
                    KEY_DEVICE_INFO_AUTH to deviceInfo.auth
                )
        }
    }
}
