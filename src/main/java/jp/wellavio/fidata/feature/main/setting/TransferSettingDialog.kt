/*
 * Asks for a folder name in a text field inside an alert dialog and hands the entered text to a
 * listener. The current name arrives through newInstance arguments and prefills the field only on
 * first creation. The listener is resolved in onAttach from the parent fragment's DialogFactory
 * and cleared in onDetach. OK sends the field's text, and a cancel sends onDismissed.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * 転送設定のフォルダ名を入力するためのダイアログ。
 */
internal class TransferSettingDialog : BaseDialogFragment() {

    companion object {

        /**
         * Bundle key for the folder name passed to newInstance.
         */
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"

        /**
         * [TransferSettingDialog] のインスタンスを生成します。
         *
         * @param currentFolderName 現在のフォルダ名です。
         */
        fun newInstance(currentFolderName: String): TransferSettingDialog {
            val f = TransferSettingDialog()
            f.arguments = bundleOf(KEY_CURRENT_VALUE to currentFolderName)
            return f
        }
    }

    private var listener: TransferListener? = null
    /**
     * Holds the name from the arguments. It is only read to prefill the field and is not saved in
     * the instance state.
     */
    private var currentValue = ""

    /**
     * Sends whatever the field holds when OK is pressed, an empty string included; no trimming or
     * checking happens here.
     */
    private fun submitFolderName(view: View, di: DialogInterface, i: Int) {
        listener?.onNameSubmitted(
            view.findViewById<EditText>(app.resources.R.id.folderNameEdit).text.toString()
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = this.activity!!.layoutInflater
        val view = inflater.inflate(R.layout.fragment_setting_dialog_transfer, null, false)
        // Only on first creation is the argument read and the field prefilled; with saved state
        // this method sets no text.
        if (savedInstanceState == null) {
            // Throws if the dialog was not created through newInstance, since the argument is
            // force-unwrapped and cast.
            currentValue = arguments!![KEY_CURRENT_VALUE] as String
            view.findViewById<EditText>(app.resources.R.id.folderNameEdit)
                .apply { setText(currentValue) }
        }
        val builder = AlertDialog.Builder(this.context!!).apply {
            setTitle(R.string.fragment_setting_page_main_setting_transfer)
            setView(view)
            setPositiveButton(android.R.string.ok) { di, i ->
                submitFolderName(
                    view,
                    di,
                    i
                )
            }
            // Cancel has no handler, so it only closes the dialog.
            setNegativeButton(android.R.string.cancel, null)
        }
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is the product of the parent's DialogFactory for this class. If that
        // product is missing or not a TransferListener, the listener is null and submissions go
        // nowhere.
        val created = parentFragment?.let { fragment ->
            (fragment as? BaseDialogFragment.DialogFactory)?.createDialog(TransferSettingDialog::class.java)
        }
        listener = created as? TransferListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // The listener hears of a cancel even though no name was submitted.
        listener?.onDismissed()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * ダイアログの結果通知インターフェイスです。
     */
    interface TransferListener : BaseDialogFragment.DialogProvider {
        /**
         * ダイアログの表示をキャンセルした場合に呼び出されます。
         */
        fun onDismissed()

        /**
         * フォルダ名が入力された場合に呼び出されます。
         */
        fun onNameSubmitted(folderName: String)
    }
}
