/*
 * Shows a single-choice dialog between the MUTE and DIMMER volume button types and reports the
 * chosen VolumeType when OK is pressed. The starting choice comes from newInstance's argument on
 * first creation, and from the saved index after recreation. The chosen row is kept in
 * selectedIndex across both paths. The listener comes from the parent fragment in onAttach and is
 * cleared in onDetach. Cancelling by back press or a touch outside calls onDialogCancelled, but
 * the Cancel button does not.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class SettingVolumeTypeDialogFragment : BaseDialogFragment() {

    interface VolumeTypeListener : DialogProvider {
        fun onVolumeTypeSelected(volumeType: VolumeType)
        fun onDialogCancelled()
    }

    /**
     * Choices offered by the dialog. The when in getDisplayName covers every constant, so adding a
     * constant requires adding its label there.
     */
    enum class VolumeType {
        MUTE,
        DIMMER;

        fun getDisplayName(context: Context): String {
            return when (this) {
                MUTE -> context.getString(R.string.volume_button_type_mute)
                DIMMER -> context.getString(R.string.volume_button_type_dimmer)
            }
        }
    }

    private var listener: VolumeTypeListener? = null
    /**
     * Row order of the dialog, which selectedIndex indexes: 0 is MUTE and 1 is DIMMER.
     */
    private val volumeTypes = listOf(VolumeType.MUTE, VolumeType.DIMMER)
    private var selectedIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val currentValue: VolumeType
        selectedIndex = if (savedInstanceState == null) {
            // indexOf returns -1 when the type is not in volumeTypes, and then no row starts
            // checked.
            currentValue = arguments!!.get(KEY_CURRENT_VALUE) as VolumeType
            volumeTypes.indexOf(currentValue)
        } else {
            // The saved index replaces the argument after recreation. The default 0 selects MUTE
            // when no index was saved.
            savedInstanceState.getInt(KEY_CURRENT_VALUE, 0)
        }

        val context = context!!
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(R.string.fragment_setting_page_volume_show_dimmer_button)

        // Labels are resolved through the builder's context.
        val displayNames:List<String> = volumeTypes.map { it.getDisplayName(alertDialogBuilder.context) }
        // Example: opened with DIMMER, row 1 starts checked. Tapping MUTE sets selectedIndex to 0,
        // and OK then sends MUTE.
        alertDialogBuilder.setSingleChoiceItems(displayNames.toTypedArray(), selectedIndex) { _, pos ->
            selectedIndex = pos
        }

        alertDialogBuilder.setPositiveButton(android.R.string.ok) { _, _ ->
            this.listener?.onVolumeTypeSelected(this.volumeTypes[selectedIndex])
        }
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null)

        return alertDialogBuilder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the current row, so a choice not yet confirmed survives recreation.
        outState.putInt(KEY_CURRENT_VALUE, selectedIndex)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = this.parentFragment
        // The parent fragment supplies the listener for this dialog class
        val dialog = if (parentFragment is DialogFactory) {
            parentFragment.createDialog(SettingVolumeTypeDialogFragment::class.java)
        } else {
            null
        }
        // The listener stays null unless the parent is a DialogFactory that returns a
        // VolumeTypeListener, and then no callbacks are sent.
        listener = dialog as? VolumeTypeListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogCancelled()
    }

    override fun onDetach() {
        // Drops the reference so nothing is delivered after detachment.
        listener = null
        super.onDetach()
    }

    companion object VolumeTypeDialogFactory {
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"

        fun newInstance(currentType: VolumeType): SettingVolumeTypeDialogFragment {
            val fragment = SettingVolumeTypeDialogFragment()
            // The enum goes into the arguments Bundle and is cast back to VolumeType in
            // onCreateDialog.
            val args = bundleOf(KEY_CURRENT_VALUE to currentType)
            fragment.arguments = args
            return fragment
        }
    }
}
