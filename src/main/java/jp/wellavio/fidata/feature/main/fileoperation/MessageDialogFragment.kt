/*
 * A message dialog whose title and message are read from the fragment arguments that newInstance
 * stores. Because both strings live in the argument Bundle, they are restored when the framework
 * recreates the fragment. The only button is OK, and it has no listener.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * タイトルとメッセージを表示するダイアログ。
 *
 * OK ボタンのみで、キャンセルボタンはありません。
 */
class MessageDialogFragment : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both the context and the arguments are force-unwrapped, so this throws if the fragment
        // is unattached or was not built through newInstance.
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(arguments!!.getString(KEY_ARGUMENT_TITLE))
        builder.setMessage(arguments!!.getString(KEY_ARGUMENT_MESSAGE))

        // Passing a null listener means a tap only dismisses the dialog, and no result reaches the
        // caller.
        builder.setPositiveButton(android.R.string.ok, null)
        return builder.create()
    }

    companion object {
        private const val KEY_ARGUMENT_TITLE = "KEY_ARGUMENT_TITLE"
        private const val KEY_ARGUMENT_MESSAGE = "KEY_ARGUMENT_MESSAGE"

        /**
         * Use this factory rather than the constructor, because only here are the private argument
         * keys filled.
         */
        fun newInstance(title: String, message: String): MessageDialogFragment {
            val fragment = MessageDialogFragment()
            fragment.arguments = bundleOf(
                    KEY_ARGUMENT_TITLE to title,
                    KEY_ARGUMENT_MESSAGE to message
            )
            return fragment
        }
    }
}
