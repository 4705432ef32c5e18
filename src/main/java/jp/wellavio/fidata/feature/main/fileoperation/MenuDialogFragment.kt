/*
 * Shows a file-operation menu and forwards the chosen entry (open, copy, move, share or edit
 * metadata) to a Listener from the parent fragment, then dismisses. newInstance puts the title,
 * whether metadata editing is offered and whether storage is writable into the arguments.
 * onViewCreated reads those arguments to fill the title, show the edit entry and enable entries,
 * so the fragment must be created through newInstance. The listener lives from onAttach to
 * onDetach. Cancelling by back or touching outside reports onDismissed.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class MenuDialogFragment : BaseDialogFragment() {

    private var listener: Listener? = null

    /**
     * Each click handler notifies the listener before dismissing. With no listener, a click only
     * closes the dialog.
     */
    private fun onOpenClick(view: View) {
        listener?.onOpen()
        dismiss()
    }

    private fun onCopyClick(view: View) {
        listener?.onCopy()
        dismiss()
    }

    private fun onMoveClick(view: View) {
        listener?.onMove()
        dismiss()
    }

    private fun onShareClick(view: View) {
        listener?.onShare()
        dismiss()
    }

    private fun onEditMetadataClick(view: View) {
        listener?.onEditMetadata()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments throw here: arguments!! fails on a null bundle, and the String cast
        // fails on an absent key. The Boolean cast on the editable flag behaves the same way.
        val title = arguments!!.get(KEY_DIALOG_TITLE) as String
        view.findViewById<TextView>(ResourceIds.menuTitle).text = title
        view.findViewById<TextView>(ResourceIds.menuOpen).setOnClickListener { onOpenClick(it) }
        view.findViewById<TextView>(ResourceIds.menuCopy).setOnClickListener { onCopyClick(it) }
        view.findViewById<TextView>(ResourceIds.menuMove).setOnClickListener { onMoveClick(it) }
        view.findViewById<TextView>(ResourceIds.menuShare).setOnClickListener { onShareClick(it) }
        val editable = arguments!!.get(KEY_EDITABLE_METADATA) as Boolean
        // Only when editable does the edit-metadata entry become visible and get a click handler.
        // Otherwise it keeps its layout visibility and does nothing when tapped.
        if (editable) {
            (view.findViewById<TextView>(ResourceIds.menuEditMetadata)).visibility = View.VISIBLE
            (view.findViewById<TextView>(ResourceIds.menuEditMetadata)).setOnClickListener { onEditMetadataClick(it) }
        }
        // Copy stays enabled; the other entries need writable storage.
        val storageWritable = arguments!!.getBoolean(KEY_STORAGE_IS_WRITABLE)
        // getBoolean returns false for an absent key, so a missing flag disables every entry
        // except Copy.
        view.findViewById<TextView>(ResourceIds.menuOpen).isEnabled = storageWritable
        view.findViewById<TextView>(ResourceIds.menuCopy).isEnabled = true
        view.findViewById<TextView>(ResourceIds.menuMove).isEnabled = storageWritable
        view.findViewById<TextView>(ResourceIds.menuShare).isEnabled = storageWritable
        view.findViewById<TextView>(ResourceIds.menuEditMetadata).isEnabled = storageWritable
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle has to run before super.onCreateDialog so the dialog it builds uses the
        // no-title theme.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * The parent has to implement DialogFactory and return a Listener; otherwise the listener
     * stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment supplies the listener for this dialog.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(this::class.java) as? Listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_file_operation_menu_dialog,
            container
        )
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismissed()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface Listener : BaseDialogFragment.DialogProvider {
        fun onOpen()
        fun onCopy()
        fun onMove()
        fun onShare()
        fun onEditMetadata()
        fun onDismissed()
    }

    companion object Factory {
        private const val KEY_DIALOG_TITLE = "KEY_DIALOG_TITLE"
        private const val KEY_EDITABLE_METADATA = "KEY_EDITABLE_METADATA"
        private const val KEY_STORAGE_IS_WRITABLE = "KEY_STORAGE_IS_WRITABLE"

        /**
         * The keys are private, so this is the only way to supply the three arguments
         * onViewCreated reads.
         */
        fun newInstance(title: String, editMetadata: Boolean, writable: Boolean): MenuDialogFragment {
            return MenuDialogFragment().apply {
                arguments = bundleOf(KEY_DIALOG_TITLE to title, KEY_EDITABLE_METADATA to editMetadata, KEY_STORAGE_IS_WRITABLE to writable)
            }
        }
    }
}
