/*
 * Asks the user to confirm clearing artwork. Only the positive button reports back, through
 * onClearConfirmed. The listener is taken from the parent fragment in onAttach and dropped in
 * onDetach. Outside that window, button presses and cancels notify no one.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class ClearArtworkDialogFragment: BaseDialogFragment() {

    interface ClearArtworkListener : DialogProvider {
        fun onClearConfirmed()
        fun onDialogCancelled()
    }

    private var listener: ClearArtworkListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context!!
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setMessage(R.string.settings_clear_artwork_confirm_message)
        // The confirm action runs only through the listener. If none was found in onAttach,
        // pressing the button just closes the dialog.
        alertDialogBuilder.setPositiveButton(R.string.settings_clear_artwork_button) { _, _ ->
            this.listener?.onClearConfirmed()
        }
        // The Cancel button dismisses without calling onCancel, so it reports nothing.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null)

        return alertDialogBuilder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = this.parentFragment
        // The parent fragment supplies the listener for this dialog class
        val dialog = if (parentFragment is DialogFactory) {
            parentFragment.createDialog(ClearArtworkDialogFragment::class.java)
        } else {
            null
        }
        // A parent that is not a DialogFactory, or a result of another type, leaves the listener
        // null.
        listener = dialog as? ClearArtworkListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs for back press or a touch outside, not for the Cancel button.
        listener?.onDialogCancelled()
    }

    override fun onDetach() {
        // Cleared before detaching so the dialog holds no reference to the parent-supplied object
        // afterward.
        listener = null
        super.onDetach()
    }

    companion object ClearArtworkDialogFactory {

        fun newInstance(): ClearArtworkDialogFragment {
            return ClearArtworkDialogFragment()
        }
    }
}
