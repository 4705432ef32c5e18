/*
 * Shows a menu dialog with two choices and reports the user's pick, or a cancel, to a listener
 * that it gets from the parent fragment. When attached, it asks the parent fragment, if that is a
 * DialogFactory, for a provider for this dialog class. It keeps the result only if the result
 * implements AlbumSearchMenuListener, and clears it on detach. An option click notifies the
 * listener and then dismisses the dialog. A cancel calls onCancelled before the base class handles
 * it.
 */
package jp.wellavio.fidata.feature.main.cdjournal

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class AlbumSearchMenuDialog : BaseDialogFragment() {

    interface AlbumSearchMenuListener : BaseDialogFragment.DialogProvider {

        fun onFirstOption()

        fun onSecondOption()

        fun onCancelled()
    }

    private var listener: AlbumSearchMenuListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = this.activity!!.layoutInflater
        val view = inflater.inflate(R.layout.fragment_album_search_menu_dialog, null, false)
        view.findViewById<TextView>(R.id.first_option).setOnClickListener {
            onFirstOptionClick()
        }
        view.findViewById<TextView>(R.id.second_option).setOnClickListener {
            onSecondOptionClick()
        }
        // The layout has a third row, which is hidden so that only two choices appear.
        view.findViewById<TextView>(R.id.third_option).visibility = View.GONE

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)

        val builder = AlertDialog.Builder(context!!)
        builder.setView(view)
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // If the parent is missing, is not a factory or returns a different type, listener stays
        // null and every callback is skipped.
        val requestor = parentFragment as? BaseDialogFragment.DialogFactory
        listener = requestor?.createDialog(AlbumSearchMenuDialog::class.java) as? AlbumSearchMenuListener
    }

    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancelled()

        super.onCancel(dialog)
    }

    override fun onDetach() {
        // Cleared so the dialog cannot call back into a parent it is no longer attached to.
        listener = null

        super.onDetach()
    }

    private fun onFirstOptionClick() {
        listener?.onFirstOption()
        // The listener is notified while the dialog is still showing, and only then is the dialog
        // dismissed.
        dismiss()
    }

    private fun onSecondOptionClick() {
        listener?.onSecondOption()
        dismiss()
    }

    companion object AlbumSearchMenuDialogFactory {

        fun newInstance(): AlbumSearchMenuDialog = AlbumSearchMenuDialog()
    }
}
