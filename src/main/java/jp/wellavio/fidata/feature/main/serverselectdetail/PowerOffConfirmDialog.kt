/*
 * Builds a two-button confirmation alert titled with the device name given to newInstance, and
 * reports the user's choice to a listener. The listener is not passed in. In onAttach the dialog
 * asks its parent fragment, if that parent is a DialogFactory, to create one for this class, and
 * keeps it only if it implements PowerOffConfirmListener. The cancel button and onCancel both
 * report onCancelled. The listener is dropped in onDestroyView, so any later event is discarded.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogFactory
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogProvider

/**
 * 端末の電源オフ前確認ダイアログ
 */
class PowerOffConfirmDialog : BaseDialogFragment() {

    /**
     * Null until onAttach resolves it and again after onDestroyView; every call goes through ?.,
     * so with no listener a button press simply does nothing.
     */
    private var listener: PowerOffConfirmListener? = null

    companion object {

        /**
         * PowerOffConfirmDialogのインスタンスを生成します
         *
         * @param dlnaFriendlyName 端末の表示名
         * @return インスタンス
         */
        fun newInstance(dlnaFriendlyName: String?) = PowerOffConfirmDialog().apply {
            // The key must match the one read in onCreateDialog; a null name is stored unchanged.
            arguments = bundleOf(
                    "ARG_DMS_FRIENDLY_NAME" to dlnaFriendlyName
            )
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!).apply {
            // The !! assumes the instance was built by newInstance, since otherwise arguments is
            // null.
            val arg = arguments!!.getString("ARG_DMS_FRIENDLY_NAME")
            setTitle(arg)

            setMessage(R.string.fidata_controller_confirm_poweroff_msg)

            setPositiveButton(R.string.fidata_controller_poweroff_btn) { _, _ ->
                listener?.onConfirmed()
            }

            setNegativeButton(android.R.string.cancel) { _, _ ->
                listener?.onCancelled()
                dismiss()
            }
        }
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = (parentFragment as? DialogFactory)?.createDialog(PowerOffConfirmDialog::class.java) as? PowerOffConfirmListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    /**
     * 電源オフ前確認ダイアログに対するイベントリスナ
     */
    interface PowerOffConfirmListener : DialogProvider {
        fun onConfirmed()
        fun onCancelled()
    }

}
