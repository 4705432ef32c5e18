/*
 * Shows a message with OK and Cancel and tells the parent fragment's listener only when OK is
 * tapped. The listener is looked up in onAttach and cleared in onDestroyView. The message comes
 * from the newInstance arguments, or is "Confirm?" if none is set.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class OkDialogFragment: BaseDialogFragment() {
    interface OkListener: DialogProvider {
        fun onConfirmed()
    }

    private var listener: OkListener? = null

    private fun onOkClicked(dialog: DialogInterface, which: Int) {
        listener?.onConfirmed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = this.context!!
        val builder = AlertDialog.Builder(context)
        val message = arguments?.getString("KEY_ARGUMENTS_MESSAGE") ?: "Confirm?"
        val dialog = builder.setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog: DialogInterface, which: Int -> onOkClicked(dialog, which) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()

        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null unless the parent is a DialogFactory returning an OkListener, and then OK is
        // a silent close.
        listener = (parentFragment as? DialogFactory)
            ?.createDialog(OkDialogFragment::class.java) as? OkListener
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(message: String): OkDialogFragment {
            return OkDialogFragment().apply { arguments = bundleOf(
                "KEY_ARGUMENTS_MESSAGE" to message) }
        }
    }

}
