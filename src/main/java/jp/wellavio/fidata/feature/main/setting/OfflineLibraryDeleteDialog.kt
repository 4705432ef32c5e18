package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * Asks before clearing offline libraries. Results go to a listener taken from the DialogFactory of
 * parentFragment, when there is one.
 */
class OfflineLibraryDeleteDialog : BaseDialogFragment() {

  private var listener: OfflineLibraryDeleteListener? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return AlertDialog.Builder(context!!).apply {
      setMessage(R.string.conferm_clear_offline_libraries)
      setPositiveButton(R.string.delete) { _, _ ->
        listener?.onConfirmed()
      }
      // The Cancel button reports nothing. onDismissed is reported only through onCancel, for
      // example from the back key.
      setNegativeButton(android.R.string.cancel, null)
    }.create()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The listener stays null if parentFragment is not a DialogFactory or the created object is not an
    // OfflineLibraryDeleteListener. In that case every callback is skipped.
    this.listener = ((parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(OfflineLibraryDeleteDialog::class.java) as? OfflineLibraryDeleteListener)
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)

    listener?.onDismissed()
  }

  override fun onDetach() {
    // Cleared before calling s6, so any later callback reaches no listener.
    listener = null
    super.onDetach()
  }

  interface OfflineLibraryDeleteListener : BaseDialogFragment.DialogProvider {
    fun onConfirmed()
    fun onDismissed()
  }

  companion object {
    fun newInstance(): OfflineLibraryDeleteDialog {
      return OfflineLibraryDeleteDialog()
    }
  }
}
