/*
 * A confirmation dialog with a single OK button, and OK is the only way to close it. The press is
 * reported to a listener that the hosting activity supplies. onAttach fetches the listener before
 * the dialog is built, and without a listener OK just dismisses the dialog.
 */
package jp.wellavio.fidata.feature.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class ConfirmMochidashiDialog : BaseDialogFragment() {
    private var listener: Listener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Together with setCanceledOnTouchOutside(false) below, neither the back key nor a touch
        // outside the dialog closes it.
        setCancelable(false)

        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(R.string.new_mochidashi_drive_message)

        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            listener?.onConfirmed()
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is whatever the activity's DialogFactory returns for this class; if the
        // activity is not a DialogFactory, or the result is not a Listener, it stays null.
        listener = (activity as? BaseDialogFragment.DialogFactory)?.createDialog(ConfirmMochidashiDialog::class.java) as? Listener
    }

    interface Listener : BaseDialogFragment.DialogProvider {
        fun onConfirmed()
    }

    companion object {
        fun create(): ConfirmMochidashiDialog = ConfirmMochidashiDialog()
    }
}
