package jp.wellavio.fidata.feature.main.help

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * Dialog telling the user there is no internet connection. OK is forwarded to the parent only when
 * the parent supplies a ButtonListener.
 */
class NoInternetDialog : BaseDialogFragment() {

    private var listener: ButtonListener? = null

    /** インターネットに接続していない通知ダイアログを生成して返します */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached. onCreateDialog runs after onAttach, so the
        // context is set by then.
        val context = this.context!!
        return AlertDialog.Builder(context).apply {
            setMessage(R.string.web_page_error_not_connect_to_internet)
            // With no listener, OK just closes the dialog.
            setPositiveButton(android.R.string.ok) { _, _ -> listener?.onConfirmed() }
        }.create()
    }

    /**
     * Called when the fragment is first attached to its context.
     *
     * @param context Context this fragment is being attached to.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // When hosted directly by an activity, parentFragment is null and listener stays null.
        val factory = parentFragment as? BaseDialogFragment.DialogFactory
        // 親 Fragment が DialogFactory を実装している場合のみ有効にする
        listener = factory?.createDialog(NoInternetDialog::class.java) as? ButtonListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // 何もしない
    }

    /**
     * Called when the fragment is detached from its current activity.
     */
    override fun onDetach() {
        // 親 Fragment の DialogFactory を利用した参照を解除する
        listener = null

        super.onDetach()
    }

    interface ButtonListener : BaseDialogFragment.DialogProvider {

        /** 確認ボタン が押された時に呼び出されます */
        fun onConfirmed()
    }

    companion object {

        fun create(): NoInternetDialog {
            return NoInternetDialog()
        }
    }
}
