/*
 * Shows an alert asking whether to overwrite the local playlist, and passes a press of the
 * positive button to a ConfirmListener. onAttach gets that listener by asking the parent
 * fragment's DialogFactory to create one for this dialog class. Any other button goes through
 * onCancel, which dismisses the dialog.
 */
package jp.wellavio.fidata.feature.main.rightpane.buttoncontrol

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class OverwritePlaylistDialog : BaseDialogFragment(), DialogInterface.OnClickListener {

  interface ConfirmListener : BaseDialogFragment.DialogProvider {
    fun onOverwriteConfirmed()
  }

  private var confirmListener: ConfirmListener? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    AlertDialog.Builder(requireContext())
      .setMessage(R.string.dialog_fragment_confirm_override_local_playlist_message)
      .setPositiveButton(R.string.overwrite, this)
      .setNegativeButton(android.R.string.cancel, this)
      .create()


  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The parent fragment supplies the listener for this dialog type
    val listenerOwner = parentFragment as? BaseDialogFragment.DialogFactory
    // Both casts use as?, so if there is no parent factory or it returns another type,
    // confirmListener stays null and Overwrite does nothing.
    confirmListener = listenerOwner?.createDialog(OverwritePlaylistDialog::class.java) as? ConfirmListener
  }

  override fun onCancel(dialog: DialogInterface) {
    dialog.dismiss()
  }

  /**
   * The dialog is the listener for both of its buttons, so which tells Overwrite (BUTTON_POSITIVE)
   * apart from Cancel.
   */
  override fun onClick(dialog: DialogInterface?, which: Int) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      confirmListener?.onOverwriteConfirmed()
    } else {
      dialog?.let { onCancel(it) }
    }
  }

  companion object Factory {
    fun newInstance() = OverwritePlaylistDialog()
  }
}
