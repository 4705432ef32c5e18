/*
 * Asks whether to overwrite a file during a USB transfer, shows the file name as the message, and
 * offers abort, overwrite and overwrite-all. newInstance puts the name in the arguments. onAttach
 * gets the listener from the parent fragment, each button calls it and dismisses, and onDetach
 * drops it.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * USB転送時に上書きするかどうかを問い合わせるダイアログ。
 */
class OverwriteConfirmDialog : BaseDialogFragment() {

    /**
     * インタラクションを受け取るリスナー
     */
    private var listener: OverwriteConfirmListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Not cancelable, so back press and outside touch do nothing and only the three buttons
        // close the dialog.
        isCancelable = false

        return AlertDialog.Builder(context!!).run {
            setTitle(R.string.usb_transfer_confirm_overwrite_file)
            // With no arguments or no stored name the message is null, and nothing throws.
            setMessage(arguments?.getString(KEY_FILE_NAME))
            setNegativeButton(R.string.abort) { _, _ ->
                listener?.onAbort()
                dismiss()
            }
            setPositiveButton(R.string.overwrite) { _, _ ->
                listener?.onOverwrite()
                dismiss()
            }
            setNeutralButton(
                R.string.overwrite_all
            ) { _, _ ->
                listener?.onOverwriteAll()
                dismiss()
            }
            create()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is null unless the parent fragment is a DialogFactory that returns an
        // OverwriteConfirmListener; in that case the buttons only dismiss.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)
            ?.createDialog(OverwriteConfirmDialog::class.java) as? OverwriteConfirmListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object FACTORY {
        private const val KEY_FILE_NAME = "KEY_FILE_NAME"

        fun newInstance(fileName: String): OverwriteConfirmDialog {
            return OverwriteConfirmDialog().apply {
                arguments = bundleOf(Pair(KEY_FILE_NAME, fileName))
            }
        }
    }

    interface OverwriteConfirmListener : BaseDialogFragment.DialogProvider {
        fun onOverwrite()
        fun onAbort()
        fun onOverwriteAll()
    }
}
