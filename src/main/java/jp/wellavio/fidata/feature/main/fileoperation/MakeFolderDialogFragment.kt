/*
 * Shows a dialog with one text field for a folder name, prefilled from the value given to
 * newInstance when the dialog is first created. OK passes the field's current text to the listener
 * without any checking, while Cancel and any other cancellation report onCancelled. The listener
 * is requested from the parent fragment in onAttach and cleared in onDetach.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class MakeFolderDialogFragment : BaseDialogFragment() {
    private var listener: MakeFolderDialogListener? = null

    interface MakeFolderDialogListener : BaseDialogFragment.DialogProvider {
        fun onCancelled()
        fun onValueConfirmed(value: String)
    }

    companion object MakeFolderDialogFactory {
        fun newInstance(currentValue: String) =
            MakeFolderDialogFragment()
                .apply {
                    arguments = bundleOf("KEY_CURRENT_VALUE" to currentValue)
                }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = activity!!.layoutInflater
        @SuppressLint("InflateParams") val view = layoutInflater.inflate(R.layout.fragment_file_operation_make_folder_dialog, null, false)
        // Prefill happens only on a fresh dialog, so a recreated dialog does not overwrite the
        // field with the original value.
        if (savedInstanceState == null) {
            val currentValue = arguments!!["KEY_CURRENT_VALUE"] as String
            view.findViewById<EditText>(R.id.make_folder_edit_text).setText(currentValue, TextView.BufferType.EDITABLE)
        }
        val builder = AlertDialog.Builder(context!!)
        builder.setTitle(R.string.file_operation_make_folder_dialog_title)
        builder.setView(view)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            listener?.onValueConfirmed(view.findViewById<EditText>(R.id.make_folder_edit_text).text.toString())
        }
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            listener?.onCancelled()
        }
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener stays null unless the parent is a DialogFactory whose result implements
        // MakeFolderDialogListener; in that case the buttons just close the dialog.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(MakeFolderDialogFragment::class.java) as? MakeFolderDialogListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Covers cancellations other than the Cancel button, so the listener hears about every
        // cancellation.
        listener?.onCancelled()
    }

    override fun onDetach() {
        // Cleared before detaching so no callback reaches the parent after the fragment leaves it.
        listener = null
        super.onDetach()
    }
}
