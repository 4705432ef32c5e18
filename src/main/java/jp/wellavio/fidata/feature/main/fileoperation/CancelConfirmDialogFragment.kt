/*
 * Asks the user to confirm aborting a file operation and reports the answer to a Listener taken
 * from the parent fragment. Abort calls onAbort. The cancel button calls onDismissed and
 * dismisses, and cancelling by back or touching outside also calls onDismissed. The listener is
 * set in onAttach and cleared in onDetach.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class CancelConfirmDialogFragment : BaseDialogFragment() {

    private var listener: Listener? = null

    private fun onAbortConfirmed(dialog: DialogInterface, which: Int) {
        listener?.onAbort()
    }

    private fun onAbortCancelled(dialog: DialogInterface, which: Int) {
        listener?.onDismissed()
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.file_operation_confirm_cancel_operation_title)
        builder.setMessage(R.string.file_operation_confirm_cancel_operation_description)
        builder.setPositiveButton(R.string.abort) { d, which -> onAbortConfirmed(d, which)}
        builder.setNegativeButton(android.R.string.cancel) {d, which -> onAbortCancelled(d, which)}
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent is not a DialogFactory, or what it returns is not a Listener, the listener
        // stays null and the buttons only close the dialog.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(this::class.java) as? Listener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismissed()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface Listener : BaseDialogFragment.DialogProvider {
        fun onAbort()
        fun onDismissed()
    }

    companion object Factory {
        fun newInstance(): CancelConfirmDialogFragment {
            return CancelConfirmDialogFragment()
        }
    }
}
