/*
 * Asks for a new name in a text field prefilled with the current name. OK reports the entered
 * text, and the cancel button or a back press reports a dismissal, both to a Listener from the
 * parent fragment. newInstance stores the current name in the arguments. onCreateDialog inflates
 * the input layout and wraps it in an AlertDialog. The listener is set in onAttach and cleared in
 * onDetach.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class RenameDialogFragment : BaseDialogFragment() {

    private var listener: Listener? = null

    /**
     * Reads the field when OK is pressed, so the listener gets exactly what was typed, which may
     * be empty or the unchanged name.
     */
    private fun onRenameConfirmed(view: View, d: DialogInterface, which: Int) {
        listener?.onRename(view.findViewById<EditText>(ResourceIds.renameInput).text.toString())
    }

    private fun onRenameCancelled(dialog: DialogInterface, which: Int) {
        listener?.onDismissed()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Needs an attached activity and throws otherwise. The view is inflated without a parent
        // because the AlertDialog hosts it through setView.
        val layoutInflater = activity!!.layoutInflater
        val view = layoutInflater.inflate(
            R.layout.fragment_file_operation_rename_dialog, null, false)

        // Only prefill the current name on first creation; a restored state keeps the user's edit.
        if (savedInstanceState == null) {
            // Throws if the fragment was not built with newInstance, because the key would be
            // absent.
            val currentValue = arguments!![KEY_CURRENT_VALUE] as String
            view.findViewById<EditText>(ResourceIds.renameInput).setText(currentValue, TextView.BufferType.EDITABLE)
        }
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.file_operation_rename_dialog_title)
        builder.setView(view)
        // The lambda captures this inflated view, so onRenameConfirmed reads the same EditText the
        // user sees.
        builder.setPositiveButton(android.R.string.ok) {dlg, which -> onRenameConfirmed(view, dlg, which)}
        builder.setNegativeButton(android.R.string.cancel) {dlg, which -> onRenameCancelled(dlg, which)}
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(this::class.java) as? Listener
    }

    /**
     * Back or outside cancellation reaches the listener here, and the cancel button reaches it
     * through onRenameCancelled. Both report onDismissed.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismissed()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface Listener : BaseDialogFragment.DialogProvider {
        fun onDismissed()
        fun onRename(newName: String)
    }

    companion object Factory {
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"

        fun newInstance(currentValue: String): RenameDialogFragment {
            return RenameDialogFragment().apply {
                arguments = bundleOf(KEY_CURRENT_VALUE to currentValue)
            }
        }
    }
}
