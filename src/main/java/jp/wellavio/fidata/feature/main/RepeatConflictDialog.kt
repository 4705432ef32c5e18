/*
 * Shows the repeat conflict message with an OK button that dismisses the dialog. Unlike
 * EulaDialog, it can be cancelled and reports to no listener. Its attach, cancel and detach
 * overrides only call the superclass.
 */
package jp.wellavio.fidata.feature.main

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class RepeatConflictDialog : BaseDialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val builder = AlertDialog.Builder(context!!)
    builder.setMessage(R.string.repeat_conflict)
    builder.setPositiveButton(android.R.string.ok) { _, _ ->
      dismiss()
    }
    return builder.create()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)
  }

  override fun onDetach() {
    super.onDetach()
  }

  companion object {
    fun newInstance() = RepeatConflictDialog()
  }
}
