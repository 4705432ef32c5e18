/*
 * Asks the user to confirm adding all items, with the item count shown in the title. newInstance
 * stores the count in the arguments and onCreateDialog reads it back. The buttons report the
 * choice to a listener that onAttach obtains from the parent fragment and onDetach clears.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class ConfirmAddAllDialog : BaseDialogFragment() {

    companion object FACTORY {

        private const val KEY_ITEMS_COUNT = "KEY_ITEMS_COUNT"

        fun newInstance(itemCount: Int): ConfirmAddAllDialog =
            ConfirmAddAllDialog().apply {
                arguments = bundleOf(Pair(KEY_ITEMS_COUNT, itemCount))
            }

    }

    /**
     * インタラクションを受け取るリスナー
     */
    private var listener: ConfirmAddAllListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires creation through newInstance; without those arguments the !! throws.
        val count = arguments!![KEY_ITEMS_COUNT] as Int

        return AlertDialog.Builder(context!!).run {
            setTitle(
                getString(R.string.usb_transfer_confirm_add_allitems_title, count)
            )
            setMessage(R.string.usb_transfer_confirm_add_allitems_message)
            setPositiveButton(
                R.string.usb_transfer_confirm_add_allitems_ok_button
            ) { _, _ ->
                listener?.onConfirmed()
                dismiss()
            }
            setNegativeButton(R.string.cancel) { _, _ ->
                listener?.onCancelled()
                dismiss()
            }
            create()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener stays null unless the parent fragment is a DialogFactory whose createDialog
        // result implements ConfirmAddAllListener; in that case every callback is skipped.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)
            ?.createDialog(ConfirmAddAllDialog::class.java) as? ConfirmAddAllListener
    }

    /**
     * Cancelling by back press or outside touch also reports onCancelled, the same as the cancel
     * button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface ConfirmAddAllListener : BaseDialogFragment.DialogProvider {
        fun onConfirmed()
        fun onCancelled()
    }

}
