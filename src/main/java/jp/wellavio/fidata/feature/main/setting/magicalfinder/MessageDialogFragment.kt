/*
 * Shows a plain alert with a title, a message and an OK button whose null listener just lets the
 * dialog close. newInstance stores both texts in the arguments, and onCreateDialog reads them back
 * each time the dialog is built, including after recreation.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf

import jp.wellavio.fidata.feature.common.BaseDialogFragment

class MessageDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
        // The title is null when the arguments or the key are missing, and it is passed to
        // setTitle as is.
        val title = arguments?.getString(ARG_TITLE)
        val message = arguments?.getString(ARG_MESSAGE)

        return builder.run {
            setTitle(title)
            setMessage(message)
            setPositiveButton(android.R.string.ok, null)
            create()
        }
    }

    companion object {
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_TITLE = "ARG_TITLE"
        fun newInstance(title: String?, message: String): MessageDialogFragment = MessageDialogFragment().apply {
            arguments = bundleOf(ARG_TITLE to title, ARG_MESSAGE to message)
        }
    }
}
