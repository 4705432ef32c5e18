/*
 * Shows a non-cancelable EULA confirmation dialog whose OK button notifies an EulaListener. The
 * listener comes from the host activity's DialogFactory in onAttach and is released in onDetach.
 * If the activity is not a DialogFactory, or the factory does not return an EulaListener, OK only
 * closes the dialog.
 */
package jp.wellavio.fidata.feature.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class EulaDialog : BaseDialogFragment() {
  private var listener: EulaListener? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    isCancelable = false
    val builder = AlertDialog.Builder(context!!)
    builder.setMessage(R.string.new_eula_confirm_message)
    builder.setPositiveButton(android.R.string.ok) { _, _ ->
      listener?.onEulaConfirmed()
    }
    return builder.create()
  }

  interface EulaListener : BaseDialogFragment.DialogProvider {
    fun onEulaConfirmed()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // A null or mismatched result from the factory leaves the listener null.
    listener = (activity as? BaseDialogFragment.DialogFactory)?.createDialog(EulaDialog::class.java) as? EulaListener
  }

  override fun onDetach() {
    listener = null
    super.onDetach()
  }

  companion object {
    fun newInstance() = EulaDialog()
  }
}
