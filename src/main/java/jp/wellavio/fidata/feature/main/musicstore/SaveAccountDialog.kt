/*
 * Asks whether to store account info, with a save button and a don't-save button, and reports the
 * answer to a listener. The listener is fetched from the parent fragment in onAttach and cleared
 * in onDetach, so an answer given while detached is not reported. Cancelling the dialog reports a
 * skip, just as the negative button does.
 */
package jp.wellavio.fidata.feature.main.musicstore

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class SaveAccountDialog : BaseDialogFragment() {
    private var callback: SaveAccountListener? = null

    companion object {
        fun create(): SaveAccountDialog {
            return SaveAccountDialog()
        }
    }

    interface SaveAccountListener : BaseDialogFragment.DialogProvider {
        fun onSave()
        fun onSkipSave()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!).apply {
            setMessage(R.string.external_music_store_confirm_save_account_info)
            setPositiveButton(R.string.external_music_store_save_button) { dialogInterface, i -> this@SaveAccountDialog.onSaveClicked(dialogInterface, i) }
            setNegativeButton(R.string.external_music_store_not_save_button) { dialogInterface, i -> this@SaveAccountDialog.onNotSaveClicked(dialogInterface, i) }
        }
        return builder.create()
    }

    private fun onSaveClicked(dialogInterface: DialogInterface, i: Int) {
        callback?.run {
            onSave()
        }
    }

    private fun onNotSaveClicked(dialogInterface: DialogInterface, i: Int) {
        callback?.run {
            onSkipSave()
        }
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the parent fragment is not a DialogFactory or its createDialog result is
        // not a SaveAccountListener. Every callback call is null-safe, so in that case the dialog
        // closes without reporting anything.
        callback = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(SaveAccountDialog::class.java) as? SaveAccountListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.run {
            onSkipSave()
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }
}
