/*
 * Settings page for the media server: it inflates the page, wires the enable switch, name row and
 * buttons to a presenter, and implements MediaServerView so that presenter can set the switch,
 * name, last-update text, progress overlay and button states. The presenter comes from an injected
 * dagger.Lazy on first use, and onViewCreated registers it as a lifecycle observer. The fragment
 * is also the DialogFactory its child dialogs query on attach, handing them the listeners held in
 * its fields. Turning the switch on requests the read-storage permission when it is missing; a
 * denial with no rationale to show opens an error dialog whose retry leads to the app's system
 * settings page.
 */
package jp.wellavio.fidata.feature.main.setting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import dagger.android.support.DaggerFragment
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class MediaServerFragment : DaggerFragment(),
    TransitionProvider,
    MediaServerView,
    BaseDialogFragment.DialogFactory {

    /**
     * Filled by the injection DaggerFragment performs on attach; dagger.Lazy defers building the
     * presenter until first use.
     */
    @Inject
    lateinit var lazyPresenter: dagger.Lazy<SettingsPageActions>

    /**
     * Must not be read before injection; the first read happens in onViewCreated or later.
     */
    private val presenter: SettingsPageActions by lazy { lazyPresenter.get() }

    /**
     * Returned by createDialog for FriendlyNameDialog.
     */
    private val friendlyNameListener: FriendlyNameDialog.FriendlyNameListener =
        object : FriendlyNameDialog.FriendlyNameListener {
            override fun onCancelled() {
                // not used.
            }

            override fun onNameConfirmed(name: String) {
                // Drops an empty name; a whitespace-only name still passes.
                if (name.isNotEmpty()) {
                    presenter.showMessage(name)
                }
            }
        }

    /**
     * Returned by createDialog for MediaServerErrorDialog, which is shown only after a denial when
     * no rationale can be shown.
     */
    private val storagePermissionListener: MediaServerErrorDialog.MediaServerErrorDialogListener =
        object : MediaServerErrorDialog.MediaServerErrorDialogListener {
            override fun onRetry() {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The "package" scheme with this app's package name makes the settings screen open
                // on this app's own details page.
                val uri = Uri.fromParts("package", context!!.packageName, null)
                intent.data = uri
                startActivity(intent)
            }

            override fun onCancelled() {
                // not used.
            }
        }

    companion object {
        /**
         * Matched in onRequestPermissionsResult; results carrying any other code are ignored.
         */
        private const val REQUEST_CODE_STORAGE_PERMISSION = 0x00

        fun newInstance() = MediaServerFragment()
    }

    /**
     * Runs after the click has toggled the switch, so isChecked is already the new state. The
     * state is pushed to the presenter first; then a missing permission is requested, with the
     * answer arriving in onRequestPermissionsResult, a held permission goes straight to
     * presenter.onClose(), and switching off calls presenter.dismiss().
     */
    private fun onSwitchClicked(view: View) {
        presenter.setSyncEnabled(requireView().findViewById<Switch>(R.id.fragment_setting_page_media_server_enable).isChecked);

        if (requireView().findViewById<Switch>(R.id.fragment_setting_page_media_server_enable).isChecked()) {
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        REQUEST_CODE_STORAGE_PERMISSION
                    )
                } else {
                    requestPermissions(
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        REQUEST_CODE_STORAGE_PERMISSION
                    )
                }

            } else {
                // Same call the grant path in onRequestPermissionsResult makes.
                presenter.onClose()
            }
        } else {
            presenter.dismiss()
        }
    }

    private fun onFriendlyNameRowClicked(view: View) {
        presenter.showError()
    }

    private fun onPrimaryClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.showProgress()
    }

    private fun onSyncClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.hideError()
    }

    private fun onProgressClicked(@Suppress("UNUSED_PARAMETER") view: View) {
    }

    private fun onWarningPrimaryClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.showProgress()
    }

    /**
     * No-op handlers installed by setFriendlyNameEnabled and setSyncEnabled in the disabled state,
     * replacing the active listener so taps do nothing.
     */
    private fun onDisabledNameButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
    }
    private fun onDisabledSyncButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
    }

    private fun onWarningSyncClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        presenter.hideError();
    }

    /**
     * A null date shows "-"; otherwise the date is formatted medium and the time short in the
     * default locale, then placed into the resource's format string.
     */
    override fun showLastUpdate(date: Date?) {
        val lastUpdate = if (date == null) "-"
        else DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
            .format(date)
        requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_last_update).text =
            java.lang.String.format(getString(R.string.settings_media_server_last_update_date), lastUpdate)
    }

    override fun showFriendlyName(friendlyName: String) {
        requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_name).text = friendlyName
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.onClose()
            } else {
                // The tag lookup keeps repeated denials from stacking a second error dialog.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    childFragmentManager.findFragmentByTag("FRAGMENT_TAG_SETTING_STORAGE_PERMISSION_WARNING_DIALOG") == null
                ) {
                    val dialog =
                        MediaServerErrorDialog.newInstance()
                    // Uses the same tag the lookup above searches for.
                    dialog.show(this, "FRAGMENT_TAG_SETTING_STORAGE_PERMISSION_WARNING_DIALOG")
                }
            }
        }
    }

    override fun showFriendlyNameDialog(currentValue: String) {
        // Skips when a dialog with this tag already exists, for example on repeated calls or after
        // re-creation.
        if (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_SETTING_FRIENDLY_NAME_DIALOG") == null) {
            val dialog: FriendlyNameDialog =
                FriendlyNameDialog.newInstance(currentValue)
            dialog.show(this, "FRAGMENT_TAG_SETTING_FRIENDLY_NAME_DIALOG")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The name and sync button listeners set here are replaced later by setFriendlyNameEnabled
        // and setSyncEnabled.
        requireView().findViewById<Switch>(R.id.fragment_setting_page_media_server_enable).setOnClickListener { view -> onSwitchClicked(view) }
        requireView().findViewById<ConstraintLayout>(R.id.fragment_setting_page_media_server_name_setting).setOnClickListener { view -> onFriendlyNameRowClicked(view) }
        requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_name_button).setOnClickListener { view -> onPrimaryClicked(view) }
        requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_sync_button).setOnClickListener { view ->onSyncClicked(view) }

        // disable touch event on progress bar
        requireView().findViewById<ConstraintLayout>(R.id.fragment_setting_page_media_server_progress).setOnClickListener { view ->onProgressClicked(view) }

        // onRetry runs before registration; addObserver then delivers the lifecycle events that
        // bring the presenter up to the fragment's current state.
        presenter.onRetry()
        lifecycle.addObserver(presenter)

    }

    /**
     * Enabled uses the blue colour resource, falling back to Color.BLUE when context is null;
     * disabled uses light gray with a no-op click handler.
     */
    override fun setSyncEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_sync_button).setOnClickListener{ onWarningSyncClicked(it) }
            requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_sync_button).setTextColor(
                context?.getColor(R.color.colorSettingsDialogTextBlue) ?: Color.BLUE
            )
        } else {
            requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_sync_button).setOnClickListener{ onDisabledSyncButtonClicked(it) }
            requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_sync_button).setTextColor(
                Color.LTGRAY
            )
        }

    }

    /**
     * Queried by child dialogs in their onAttach; any other dialog class throws there.
     */
    override fun createDialog(clazz: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider {
        return when (clazz) {
            FriendlyNameDialog::class.java -> {
                friendlyNameListener
            }
            MediaServerErrorDialog::class.java -> {
                storagePermissionListener
            }
            else -> {
                throw IllegalStateException("unsupported Clazz. clazz=$clazz")
            }
        }
    }

    /**
     * INVISIBLE keeps the overlay's layout space, so the page does not reflow when it hides.
     */
    override fun hideSyncProgress() {
        requireView().findViewById<ConstraintLayout>(R.id.fragment_setting_page_media_server_progress).visibility =
            View.INVISIBLE
    }

    override fun showSyncProgress() {
        requireView().findViewById<ConstraintLayout>(R.id.fragment_setting_page_media_server_progress).visibility = View.VISIBLE
    }

    override fun hasOverride(): Boolean {
        return super<TransitionProvider>.hasOverride()
    }

    /**
     * Fragment also declares onCreateAnimation with this signature, so the explicit super picks
     * TransitionProvider's version over Fragment's.
     */
    override fun onCreateAnimation(transitionType: Int, enter: Boolean, defaultDuration: Int): Animation? {
        return super<TransitionProvider>.onCreateAnimation(
            transitionType,
            enter,
            defaultDuration
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(
            R.layout.fragment_setting_page_media_server,
            container,
            false
        )
    }

    /**
     * Uses the passed context, so it works without the fragment being attached.
     */
    override fun getTitle(context: Context): String {
        return context.getString(R.string.fragment_setting_page_main_setting_dms);
    }

    /**
     * Setting isChecked in code fires no OnClickListener, so onSwitchClicked does not run again.
     */
    override fun setSwitchChecked(isChecked: Boolean) {
        requireView().findViewById<Switch>(R.id.fragment_setting_page_media_server_enable).isChecked = isChecked
    }

    override fun setFriendlyNameEnabled(enabled: Boolean) {
        if (enabled) {
            requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_name_button).setOnClickListener{ onWarningPrimaryClicked(it) }
            requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_name_button).setTextColor(
                context?.getColor(R.color.colorSettingsDialogTextBlue) ?: Color.BLUE
            )
        } else {
            requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_name_button).setOnClickListener{ onDisabledNameButtonClicked(it) }
            requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_name_button).setTextColor(
                Color.LTGRAY
            )
        }
    }

    /**
     * Writes into the same text view as showLastUpdate, putting the syncing status where the date
     * goes until the next showLastUpdate replaces it.
     */
    override fun showSyncing() {
        requireView().findViewById<TextView>(R.id.fragment_setting_page_media_server_last_update ).text =
            java.lang.String.format(getString(R.string.settings_media_server_last_update_date), getString(R.string.settings_media_server_status_syncing))
    }
}
