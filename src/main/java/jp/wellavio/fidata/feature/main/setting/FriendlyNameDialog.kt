/*
 * Shows an alert dialog whose text field is prefilled with the value given to newInstance, and
 * passes the typed text on OK, or a cancel, to a listener. The listener is found in onAttach by
 * asking the parent fragment, when it is a BaseDialogFragment.DialogFactory, for the provider
 * registered for this class. It is cleared in onDetach, so callbacks are dropped whenever no
 * matching listener was found.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class FriendlyNameDialog : BaseDialogFragment() {

    /**
     * Null whenever onAttach found no FriendlyNameListener or after onDetach; both callbacks then
     * do nothing.
     */
    private var listener: FriendlyNameListener? = null

    companion object {
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"

        /**
         * The value travels in the arguments bundle so it is still there when the fragment is
         * re-created.
         */
        fun newInstance(currentValue: String): FriendlyNameDialog = FriendlyNameDialog().apply {
            arguments = bundleOf(KEY_CURRENT_VALUE to currentValue)
        }
    }

    /**
     * Reads the field at click time and forwards the text unfiltered, empty string included; di
     * and i are ignored.
     */
    private fun onOkClicked(view: View, di: DialogInterface, i: Int) {
        val str = view.findViewById<EditText>(R.id.fragment_setting_dialog_dms_friendlyname_name)
            .text.toString()
        listener?.onNameConfirmed(str)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater: LayoutInflater = activity!!.layoutInflater
        val view: View = inflater.inflate(
            R.layout.fragment_setting_dialog_dms_friendlyname,
            null,
            false
        )
        // Prefills only on first creation, so after re-creation the original argument does not
        // replace what was restored.
        if (savedInstanceState == null) {
            view.findViewById<EditText>(R.id.fragment_setting_dialog_dms_friendlyname_name)
                .setText(
                    arguments!!.get(KEY_CURRENT_VALUE) as String,
                    TextView.BufferType.EDITABLE
                )
        }

        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.settings_media_server_server_name)
        builder.setView(view)
        // The lambda captures this inflated view, so onOkClicked reads the same field the user
        // typed into.
        builder.setPositiveButton(android.R.string.ok) { di, i -> onOkClicked(view, di, i) }

        // A null listener only dismisses the dialog; onCancel, and so onCancelled, runs for back
        // or outside taps, not for this button.
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The as? cast gives null when there is no parent fragment or it is not a factory.
        val dialogFactory: BaseDialogFragment.DialogFactory? =
            getParentFragment() as? BaseDialogFragment.DialogFactory
        val dialog: BaseDialogFragment.DialogProvider? =
            dialogFactory?.createDialog(FriendlyNameDialog::class.java)
        listener = dialog as? FriendlyNameListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onDetach() {
        this.listener = null
        super.onDetach()
    }

    /**
     * Extends DialogProvider so a factory's createDialog can return it.
     */
    interface FriendlyNameListener : BaseDialogFragment.DialogProvider {
        fun onNameConfirmed(name: String)
        fun onCancelled()
    }
}
