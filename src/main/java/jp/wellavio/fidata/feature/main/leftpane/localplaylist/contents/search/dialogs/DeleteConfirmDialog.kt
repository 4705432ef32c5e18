/*
 * Asks the user to confirm deleting a search condition and calls the listener's onConfirm only for
 * the delete button. The listener is looked up through the parent fragment in onAttach. The cancel
 * button and cancelling both end in dismissing the dialog without calling it.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogFactory
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogProvider

class DeleteConfirmDialog : BaseDialogFragment(), DialogInterface.OnClickListener {

    interface Listener : DialogProvider {
        fun onConfirm()
    }

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the parent is not a DialogFactory or returns no Listener, so confirming then
        // only closes the dialog.
        listener = (parentFragment as? DialogFactory)?.createDialog(DeleteConfirmDialog::class.java) as? Listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context!!).apply {
            setMessage(R.string.local_playlist_search_search_criteria_condition_delete_dialog_message)
            setPositiveButton(R.string.delete, this@DeleteConfirmDialog)
            setNegativeButton(android.R.string.cancel, this@DeleteConfirmDialog)
        }.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Any button other than the positive one is handled as a cancel.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) listener?.onConfirm()
        else dialog?.let { onCancel(it) }
    }

    companion object {
        fun newInstance() = DeleteConfirmDialog()
    }
}
