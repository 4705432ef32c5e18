package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * Confirms a full settings reset. Unlike the offline-library dialog, both cancel paths report
 * onResetDismissed.
 */
class ResetSettingsDialog : BaseDialogFragment() {

  private var listener: ResetSettingsListener? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return AlertDialog.Builder(context!!).apply {
      setMessage(R.string.fragment_setting_page_main_setting_reset_confirm_message)
      setTitle(R.string.fragment_setting_page_main_setting_reset_all)

      setPositiveButton(R.string.fragment_setting_page_main_setting_reset_confirm_reset_btn) { _, _ ->
        listener?.onResetConfirmed()
      }

      // The Cancel button reports the dismissal itself and then calls dismiss(). onCancel covers the
      // other ways of cancelling.
      setNegativeButton(android.R.string.cancel) { _, _ ->
        listener?.onResetDismissed()
        dismiss()
      }

    }.create()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Stays null unless parentFragment is a DialogFactory that yields a ResetSettingsListener, so a missing
    // host means no callbacks.
    this.listener = ((parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(ResetSettingsDialog::class.java) as? ResetSettingsListener)
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)

    listener?.onResetDismissed()
  }

  override fun onDetach() {
    listener = null
    // The listener is dropped before s6 so late clicks are ignored.
    super.onDetach()
  }

  interface ResetSettingsListener : BaseDialogFragment.DialogProvider {
    fun onResetConfirmed()
    fun onResetDismissed()
  }

  companion object {
    fun newInstance(): ResetSettingsDialog {
      return ResetSettingsDialog()
    }
  }
}
