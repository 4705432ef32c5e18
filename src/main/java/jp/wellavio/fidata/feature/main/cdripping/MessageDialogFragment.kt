/*
 * Shows a simple alert with a title, a message and an OK button, reading both texts from the
 * fragment arguments.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf

import jp.wellavio.fidata.feature.common.BaseDialogFragment

class MessageDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * 表示するダイアログのタイトルを指定するキー
         */
        private const val KEY_ARGUMENT_TITLE = "KEY_ARGUMENT_TITLE"

        /**
         * 表示するダイアログのメッセージを指定するキー
         */
        private const val KEY_ARGUMENT_MESSAGE = "KEY_ARGUMENT_MESSAGE"

        /**
         * ダイアログのインスタンスを生成する
         *
         * @param title ダイアログのタイトル
         * @param message ダイアログのメッセージ
         *
         * @return ダイアログのインスタンス
         */
        fun newInstance(title: String?, message: String?): MessageDialogFragment {
            return MessageDialogFragment().apply {
                // Keeping the texts in arguments rather than fields preserves them when the system
                // recreates the fragment.
                arguments = bundleOf(
                    KEY_ARGUMENT_TITLE to title,
                    KEY_ARGUMENT_MESSAGE to message
                )
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment has no context; a dialog fragment is attached when this runs.
        val context = this.context!!
        val builder = AlertDialog.Builder(context)

        // A null title or message given to newInstance is passed through here as null.
        builder.setTitle(arguments!!.getString(KEY_ARGUMENT_TITLE))
        builder.setMessage(arguments!!.getString(KEY_ARGUMENT_MESSAGE))
        // A null listener means tapping OK only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null)

        return builder.create()
    }
}
