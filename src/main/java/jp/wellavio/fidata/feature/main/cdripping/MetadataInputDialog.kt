/*
 * Shows a dialog with one text field for editing a single metadata value, filled from the fragment
 * arguments that newInstance packs and onCreateDialog reads back. On attach it asks the parent
 * fragment, acting as a DialogFactory, for a MetadataInputListener. Pressing OK sends the edited
 * text together with the metadata id to that listener, and cancelling calls onInputCancelled. The
 * listener is dropped on detach, so callbacks after that point do nothing.
 */
package jp.wellavio.fidata.feature.main.cdripping

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * Dialog for editing a single CD ripping metadata value.
 */
class MetadataInputDialog : BaseDialogFragment() {

    interface MetadataInputListener : DialogProvider {
        fun onInputCancelled()
        fun onMetadataSaved(metadataId: Int, newValue: String)
    }

    /**
     * Stays -1 until onCreateDialog reads it from the arguments, and it is passed back unchanged
     * on OK so the listener can tell which value was edited.
     */
    private var metadataId: Int = -1
    private var listener: MetadataInputListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = activity!!.layoutInflater
        val view: View = layoutInflater.inflate(R.layout.fragment_cd_ripping_metedata_input_dialog, null, false)
        // The text is only prefilled on first creation, so a re-created dialog does not overwrite
        // its field with the starting value.
        if (savedInstanceState == null) {
            val currentData = arguments!!.get(KEY_CURRENT_VALUE) as String
            view.findViewById<EditText>(R.id.edit_text_metadata).setText(currentData, TextView.BufferType.EDITABLE)
        }
        metadataId = arguments!!.getInt(KEY_METADATA_ID)
        // newInstance always stores a non-null title, turning null into an empty string, so the !!
        // holds for dialogs built there; an empty title leaves the dialog without a title.
        val title: String = arguments!!.getString(KEY_TITLE)!!
        return AlertDialog.Builder(context!!).apply {
            if (title.isNotEmpty()) {
                setTitle(title)
            }
            setView(view)
            setPositiveButton(android.R.string.ok, { _, _ ->
                val newValue = view.findViewById<EditText>(R.id.edit_text_metadata).text.toString()
                listener?.onMetadataSaved(metadataId, newValue)
            })
            // No handler is given, so this button sends no listener call itself.
            setNegativeButton(android.R.string.cancel, null)
        }.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent is not a DialogFactory, or what it returns is not a MetadataInputListener,
        // the listener stays null and every callback is skipped.
        val factory = parentFragment as? DialogFactory
        listener = factory?.createDialog(MetadataInputDialog::class.java) as? MetadataInputListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onInputCancelled()
    }

    companion object MetadataInputFactory {
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_METADATA_ID = "KEY_METADATA_ID"

        /**
         * currentData prefills the field, title may be null for no title, and metadataId is echoed
         * back in onMetadataSaved.
         */
        fun newInstance(metadataId: Int, currentData: String, title: String?): MetadataInputDialog {
            return MetadataInputDialog().apply {
                arguments = bundleOf(
                    KEY_CURRENT_VALUE to currentData,
                    KEY_TITLE to (title ?: ""),
                    KEY_METADATA_ID to metadataId
                )
            }
        }
    }

}
