/*
 * Asks the user to confirm with OK or Cancel and forwards the answer to the parent fragment's
 * listener, which is looked up in onAttach and dropped in onDestroyView. The message comes from
 * the arguments that newInstance sets.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class ConfirmDialogFragment: BaseDialogFragment() {
    interface ConfirmListener: DialogProvider {
        fun onCancelled()

        fun onConfirmed()
    }

    private var listener: ConfirmListener? = null

    /**
     * Only notifies; the AlertDialog closes by itself after a button click.
     */
    private fun onConfirmClicked(dialog: DialogInterface, which: Int) {
        listener?.onConfirmed()
        return
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        listener?.onCancelled()
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = this.context!!
        val builder = AlertDialog.Builder(context)
        // Falls back to "Confirm?" when the fragment is built without newInstance.
        val message = arguments?.getString("KEY_ARGUMENTS_MESSAGE") ?: "Confirm?"
        val dialog = builder.setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, which: Int -> onConfirmClicked(dialog, which) }
            .setNegativeButton(android.R.string.cancel) { dialog: DialogInterface, which: Int -> onCancelClicked(dialog, which) }
            .create()

        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null unless the parent fragment is a DialogFactory whose createDialog returns a
        // ConfirmListener.
        listener = (parentFragment as? DialogFactory)
            ?.createDialog(ConfirmDialogFragment::class.java) as? ConfirmListener
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    /**
     * A back press cancels rather than dismisses, so onCancelled arrives here and not through
     * onCancelClicked.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    companion object {
        fun newInstance(message: String): ConfirmDialogFragment {
            return ConfirmDialogFragment().apply { arguments = bundleOf(
                "KEY_ARGUMENTS_MESSAGE" to message) }
        }

    }
}
