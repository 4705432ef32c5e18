/*
 * Shows a dialog with an AccurateRip switch, an encoding radio group and a retry switch, set from
 * the fragment arguments on first creation. Each change is sent to the listener straight away, so
 * the close button only dismisses the dialog and has nothing to save. The listener comes from the
 * parent fragment, acting as a DialogFactory, when the fragment attaches, and it is cleared on
 * detach. The encodeOptions table works both ways: it turns the current encode into a radio button
 * id, and it turns a checked id back into an encode.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.preferences.CDRippingEncode
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * Dialog for choosing the CD ripping options (AccurateRip, encoding, retry).
 */
class RippingOptionsDialog : BaseDialogFragment() {

    interface RippingOptionsListener : DialogProvider {
        fun onRetryChanged(value: Boolean)
        fun onEncodeChanged(encode: CDRippingEncode)
        fun onAccurateRipChanged(value: Boolean)
    }

    /**
     * Null when the parent does not supply a RippingOptionsListener; every change callback is then
     * skipped.
     */
    private var listener: RippingOptionsListener? = null

    /**
     * Pairs an encode value with its radio button id, and two instances are equal only when both
     * fields match.
     */
    class EncodeInfo(val encode: CDRippingEncode, val radioButtonId: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EncodeInfo) return false
            if (encode != other.encode) return false
            if (radioButtonId != other.radioButtonId) return false
            return true
        }

        override fun hashCode(): Int {
            return encode.hashCode() * 31 + radioButtonId
        }

        override fun toString(): String {
            return "CDRipEncodeInfo(encode=$encode, radioBtnId=$radioButtonId)"
        }
    }

    /**
     * Each encode has one entry here, and the same table is searched by encode when the dialog
     * opens and by button id when the selection changes.
     */
    private val encodeOptions = listOf(
        EncodeInfo(CDRippingEncode.WAVE, R.id.radioBtnWAVE),
        EncodeInfo(CDRippingEncode.FLAC_STANDARD, R.id.radioBtnFlacSt),
        EncodeInfo(CDRippingEncode.FLAC_HIGH_COMPRESSION, R.id.radioBtnFlacHC),
        EncodeInfo(CDRippingEncode.FLAC_UNCOMPRESSED, R.id.radioBtnFlacUC)
    )

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = activity!!.layoutInflater
        val view: View = layoutInflater.inflate(R.layout.fragment_cd_ripping_option_dialog, null, false)
        if (savedInstanceState == null) {
            view.findViewById<Switch>(R.id.switch_accurate_rip).isChecked = (arguments!!.get(KEY_CURRENT_VALUE_ACCURATE_RIP) as Boolean)
            val currentEncode = (arguments!!.get(KEY_CURRENT_VALUE_ENCODE) as CDRippingEncode)
            // An encode that has no entry falls back to the WAVE button.
            val radioButtonId = encodeOptions.find { it.encode == currentEncode }?.radioButtonId ?: R.id.radioBtnWAVE
            // check runs before the change listener is attached, so the starting selection does
            // not trigger onEncodeSelected or reach the listener.
            view.findViewById<RadioGroup>(R.id.radio_group_encode).check(radioButtonId)
            view.findViewById<Switch>(R.id.switch_retry).isChecked = (arguments!!.get(KEY_CURRENT_VALUE_RETRY) as Boolean)
        }
        // A Switch toggles before its click listener runs, so isChecked inside the handlers is
        // already the new state.
        view.findViewById<Switch>(R.id.switch_accurate_rip).setOnClickListener { onAccurateRipToggled(it) }
        view.findViewById<RadioGroup>(R.id.radio_group_encode).setOnCheckedChangeListener { group, checkedId -> onEncodeSelected(group, checkedId) }
        view.findViewById<Switch>(R.id.switch_retry).setOnClickListener { onRetryToggled(it) }
        return AlertDialog.Builder(context!!).apply {
            setTitle(R.string.cd_ripping_option_btn)
            setView(view)
            // The close button has no handler because every option has already been reported when
            // it changed.
            setPositiveButton(R.string.menu_close, null)
        }.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val factory = parentFragment as? DialogFactory
        listener = factory?.createDialog(RippingOptionsDialog::class.java) as? RippingOptionsListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * Nothing is reported on cancel, since every change was already sent while the dialog was
     * open.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    private fun onRetryToggled(view: View) {
        val that = view as Switch
        listener?.onRetryChanged(that.isChecked)
    }

    private fun onEncodeSelected(group: RadioGroup, checkedId: Int) {
        // An id with no entry, such as the -1 a RadioGroup reports when its check is cleared, is
        // reported as WAVE.
        val selected = encodeOptions.filter { it.radioButtonId == checkedId }.firstOrNull()
        listener?.onEncodeChanged(selected?.encode ?: CDRippingEncode.WAVE)
    }

    private fun onAccurateRipToggled(view: View) {
        val that = view as Switch
        listener?.onAccurateRipChanged(that.isChecked)
    }

    companion object RippingOptionsFactory {
        private const val KEY_CURRENT_VALUE_ACCURATE_RIP = "KEY_CURRENT_VALUE_ACCURATE_RIP"
        private const val KEY_CURRENT_VALUE_ENCODE = "KEY_CURRENT_VALUE_ENCODE"
        private const val KEY_CURRENT_VALUE_RETRY = "KEY_CURRENT_VALUE_RETRY"

        /**
         * The three values only seed the controls on first creation, and later changes go to the
         * listener, not back into these arguments.
         */
        fun newInstance(accurateRip: Boolean, encode: CDRippingEncode, retry: Boolean): RippingOptionsDialog {
            return RippingOptionsDialog().apply {
                arguments = bundleOf(
                    KEY_CURRENT_VALUE_ACCURATE_RIP to accurateRip,
                    KEY_CURRENT_VALUE_ENCODE to encode,
                    KEY_CURRENT_VALUE_RETRY to retry
                )
            }
        }
    }

}
