/*
 * Shows a dialog that Back and outside taps cannot dismiss, with OK and Cancel buttons and a
 * checkbox, and reports the checkbox state to a listener held by the parent fragment. show
 * attaches the dialog to the host's child fragment manager, which makes the host the
 * parentFragment that onAttach reads the listener from. onDetach drops the listener again.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.DialogFragment
import jp.wellavio.fidata.R

class AttentionDialogFragment : DialogFragment() {
    private var confirmListener: ConfirmListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent does not implement ConfirmListenerProvider, or its listener is null,
        // pressing OK does nothing.
        val listenerHolder = parentFragment as? ConfirmListenerProvider
        confirmListener = listenerHolder?.confirmListener
    }

    fun show(host: Fragment, tag: String) {
        super.show(host.childFragmentManager, tag)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Only the two buttons close the dialog.
        isCancelable = false
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val context = context!!
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setView(R.layout.fragment_contents_list_new_playlist_attention_dialog)
        builder.setPositiveButton(android.R.string.ok) { dialog: DialogInterface, which: Int -> onConfirmClicked(dialog, which) }
        // Cancel only closes the dialog; the listener is not told.
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    private fun onConfirmClicked(dialog: DialogInterface, which: Int) {
        val listener = confirmListener
        // The checkbox is looked up when OK is pressed. If it cannot be found, the listener
        // receives false.
        listener?.onConfirm(getDialog()?.findViewById<CheckBox>(R.id.checkbox)?.isChecked ?: false)
    }

    override fun onDetach() {
        confirmListener = null
        super.onDetach()
    }

    interface ConfirmListenerProvider {
        val confirmListener: ConfirmListener?
    }

    interface ConfirmListener {
        fun onConfirm(isChecked: Boolean)
    }

    companion object {
        fun newInstance(): AttentionDialogFragment {
            return AttentionDialogFragment()
        }
    }
}
