/*
 * Asks the user to confirm clearing via an AlertDialog with a clear button and a cancel button,
 * and handles both clicks itself. Its confirm listener comes from the parent fragment on attach,
 * by passing its own class to the parent's createDialog.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class ConfirmDeletePlaylistDialog :
    BaseDialogFragment(),
    DialogInterface.OnClickListener {

    private var listener: DeleteConfirmListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val builder = AlertDialog.Builder(context)
        builder.setMessage(R.string.dialog_fragment_confirm_delete_all_playlist_message)
        builder.setPositiveButton(R.string.clear, this)
        builder.setNegativeButton(android.R.string.cancel, this)
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent is not a DialogFactory or returns another type, listener stays null and
        // confirming does nothing. The parent resolves this class to its delete listener.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(ConfirmDeletePlaylistDialog::class.java) as? DeleteConfirmListener
    }

    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * The positive button forwards to the listener. Any other button, which here means cancel,
     * dismisses through onCancel.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                listener?.onConfirm()
            }
            else -> {
                dialog?.let { onCancel(it) }
            }
        }
    }

    companion object {

        fun newInstance(): ConfirmDeletePlaylistDialog = ConfirmDeletePlaylistDialog()
    }

    /**
     * Implemented by the parent fragment's delete listener and returned from createDialog.
     */
    interface DeleteConfirmListener : BaseDialogFragment.DialogProvider {
        fun onConfirm()
    }
}
