/*
 * Shows an OK/Cancel alert that asks the user to confirm overriding the local playlist named in
 * its arguments. When the fragment is attached, it asks its parent fragment, as a DialogFactory,
 * for an OnConfirmListener and reads the name set by newInstance. OK hands that name to onConfirm,
 * and Cancel dismisses the dialog.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class SaveLocalPlaylistDialogFragment : BaseDialogFragment(), DialogInterface.OnClickListener {
    //region listener
    interface OnConfirmListener : DialogProvider {
        fun onConfirm(localPlaylistName: String)
    }
    //endregion

    //region argument
    private lateinit var localPlaylistName: String
    //endregion

    //region listener
    private var listener: OnConfirmListener? = null
    //endregion

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = context!!
        val alertDialogBuilder = AlertDialog.Builder(ctx)
                .setMessage(getString(R.string.local_playlist_dialog_fragment_confirm_local_playlist_override, localPlaylistName))
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
        return alertDialogBuilder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the parent is not a DialogFactory or what it builds is not an
        // OnConfirmListener. In that case OK reaches no listener.
        listener = (parentFragment as? DialogFactory)?.createDialog(SaveLocalPlaylistDialogFragment::class.java)
                as? OnConfirmListener
        // Throws if the fragment was built without newInstance, because both the bundle and the
        // string are forced non-null. onAttach runs before onCreateDialog, so the message can use
        // this name.
        localPlaylistName = arguments!!.getString(ARGS_LOCAL_PLAYLIST_NAME)!!
    }

    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Any other button, which here can only be Cancel, goes through onCancel to dismiss.
        if (which == DialogInterface.BUTTON_POSITIVE) listener?.onConfirm(localPlaylistName)
        else dialog?.let { d -> onCancel(d) }
    }

    companion object Factory {
        private const val ARGS_LOCAL_PLAYLIST_NAME = "ARGS_LOCAL_PLAYLIST_NAME"
        fun newInstance(localPlaylistName: String) = SaveLocalPlaylistDialogFragment().apply {
            arguments = bundleOf(
                    ARGS_LOCAL_PLAYLIST_NAME to localPlaylistName
            )
        }
    }

}
