/*
 * Shows a dialog that cannot be cancelled, warning before a new playlist is made. Its OK button
 * reports the state of the checkbox in the layout. The listener comes from the parent fragment at
 * attach time, and only if that parent implements ListenerProvider; it is dropped on detach.
 * showDialog puts the dialog in the host's childFragmentManager so that the host becomes
 * parentFragment.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import jp.wellavio.fidata.R

/**
 * 新規プレイリスト作成注意ダイアログ
 */
class NewPlaylistAttentionDialogFragment : DialogFragment() {

    interface ListenerProvider {
        fun getListener(): ConfirmListener?
    }

    interface ConfirmListener {
        fun onConfirm(doNotShowAgainChecked: Boolean)
    }

    private var listener: ConfirmListener? = null

    companion object Factory {
        fun newInstance(): NewPlaylistAttentionDialogFragment {
            return NewPlaylistAttentionDialogFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent is not a ListenerProvider, listener stays null and OK only closes the
        // dialog.
        listener = (parentFragment as? ListenerProvider)?.getListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not dismiss the dialog; only its buttons do.
        this.isCancelable = false
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    fun showDialog(host: Fragment, tag: String) {
        super.show(host.childFragmentManager, tag)
    }

    private fun onConfirmClicked(dialog: DialogInterface, id: Int) {
        listener?.let {
            // The checkbox is looked up in the inflated dialog view, and false is used if it or
            // the dialog is missing.
            val checked = this.dialog?.findViewById<CheckBox>(R.id.checkbox)?.isChecked ?: false
            it.onConfirm(checked)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(context!!).let {
            it.setView(R.layout.fragment_contents_list_new_playlist_attention_dialog)
            it.setPositiveButton(android.R.string.ok, { dialog, id -> onConfirmClicked(dialog, id) } )
            // Cancel has no handler, so it dismisses the dialog without calling onConfirm.
            it.setNegativeButton(android.R.string.cancel, null)
            it.create()
        }
    }
}
