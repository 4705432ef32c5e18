/*
 * Shows a confirmation dialog asking whether to register a given number of items at once, and
 * reports the user's answer to a listener. The listener comes from the parent fragment in onAttach
 * and is cleared in onDetach, so answers reach it only while the dialog is attached. The Register
 * button calls onRegisterAll. The Cancel button and cancelling the dialog both call
 * onCancelAddAll.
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

class AddAllItemsDialog : BaseDialogFragment() {

    private var listener: AddAllItemsListener? = null

    companion object FACTORY {
        /**
         * The count is stored under "KEY_ITEMS_COUNT" and read back with an Int cast in
         * onCreateDialog, so an instance built without this factory fails there.
         */
        fun newInstance(itemsCount: Int) = AddAllItemsDialog().apply {
            arguments = (bundleOf(
                "KEY_ITEMS_COUNT" to itemsCount
            ))
        }
    }

    private fun onRegisterClick(dialog: DialogInterface, which: Int) {
        listener?.onRegisterAll()
        dismiss()
    }

    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        listener?.onCancelAddAll()
        dismiss()
    }


    /**
     * Back press or outside touch reach this, but the buttons' dismiss() does not, so each close
     * reports onCancelAddAll at most once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelAddAll()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val itemsCount = requireArguments()["KEY_ITEMS_COUNT"] as Int
        return AlertDialog.Builder(requireContext()).apply {
            // The count fills the title's format argument, so a count of 5 appears as 5 in the
            // title.
            setTitle(getString(R.string.collective_registration_confirm_add_allitems_title, itemsCount))
            setMessage(R.string.collective_registration_confirm_add_allitems_message)
            setPositiveButton(R.string.register) { dialog, which ->
                onRegisterClick(dialog, which)
            }
            setNegativeButton(R.string.cancel) { dialog, which ->
                onCancelClick(dialog, which)
            }
        }.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent is not a DialogFactory, or what it returns is not an AddAllItemsListener,
        // the listener stays null and the buttons only dismiss.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(AddAllItemsDialog::class.java) as? AddAllItemsListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface AddAllItemsListener : BaseDialogFragment.DialogProvider {
        fun onRegisterAll()

        fun onCancelAddAll()
    }
}
