/*
 * Shows a single message in an alert dialog with one OK button, taking the text from the arguments
 * set by newInstance.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * Dialog that shows a message, or "Error" when no message was given.
 */
class MessageDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val builder = AlertDialog.Builder(context)

        // Fragment arguments survive re-creation, so the message is kept across configuration
        // changes; without arguments or the key, the literal "Error" is shown.
        val message = arguments?.getString(KEY_ARGUMENTS_MESSAGE) ?: "Error"
        // A null click listener means OK only dismisses the dialog.
        builder.setMessage(message).setPositiveButton(android.R.string.ok, null)
        return builder.create()
    }

    companion object {
        private const val KEY_ARGUMENTS_MESSAGE = "KEY_ARGUMENTS_MESSAGE"

        fun newInstance(message: String): MessageDialogFragment {
            return MessageDialogFragment().apply {
                arguments = bundleOf(
                    KEY_ARGUMENTS_MESSAGE to message
                )
            }
        }
    }
}
