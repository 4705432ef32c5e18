/*
 * Shows a dialog with a single-line text field, prefilled from its arguments, and passes the typed
 * text to a listener when OK is pressed. newInstance puts the title, keyword and hint into the
 * arguments, and onCreateDialog reads them back to build the field and an AlertDialog. onAttach
 * gets the listener from the parent fragment's createDialog, and onDetach clears it.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogFactory
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogProvider

/**
 * キーワードを入力するダイアログ。OKで入力された文字列をリスナーに渡す。
 */
class KeywordDialog : BaseDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Stays null if the parent fragment is not a DialogFactory or its result is not a Listener; OK
     * then only closes the dialog.
     */
    private var listener: Listener? = null

    private lateinit var editText: EditText

    companion object {

        fun newInstance(dialogTitle: String, keyword: String, hint: String): KeywordDialog {
            return KeywordDialog().apply {
                arguments = bundleOf(
                    "KEY_DIALOG_TITLE" to dialogTitle,
                    "KEY_KEYWORD" to keyword,
                    "KEY_HINT" to hint
                )
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if arguments were never set, so create the dialog through newInstance.
        val args = arguments!!
        editText = EditText(requireContext()).apply {
            id = android.R.id.edit
            setSingleLine()
            hint = args.getString("KEY_HINT")
            setText(args.getString("KEY_KEYWORD"))
        }
        return AlertDialog.Builder(requireContext()).apply {
            setTitle(args.getString("KEY_DIALOG_TITLE"))
            setView(editText)
            // The dialog itself handles OK in onClick; Cancel has no handler and only dismisses.
            setPositiveButton(android.R.string.ok, this@KeywordDialog)
            setNegativeButton(android.R.string.cancel, null)
        }.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = (parentFragment as? DialogFactory)?.createDialog(KeywordDialog::class.java) as? Listener
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Reads the field's text at click time; editText is set in onCreateDialog, which runs
        // before any click.
        listener?.onKeywordEntered(editText.text.toString())
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface Listener : DialogProvider {
        fun onKeywordEntered(text: String)
    }
}
