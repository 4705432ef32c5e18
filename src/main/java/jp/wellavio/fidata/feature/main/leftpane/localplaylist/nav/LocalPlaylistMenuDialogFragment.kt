/*
 * Shows a small menu dialog for one local playlist. The dialog displays the playlist's name and
 * offers a delete button. The name travels in the fragment arguments that newInstance sets. The
 * delete listener is looked up from the parent fragment on attach. A delete click reports the name
 * to that listener and then closes the dialog.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav

import android.app.Dialog
import android.content.Context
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

class LocalPlaylistMenuDialogFragment : BaseDialogFragment() {

    /**
     * Null when the parent fragment supplies no DeleteListener; in that case a delete click only
     * dismisses the dialog.
     */
    private var deleteListener: DeleteListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_local_playlist_menu_dialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key must match the one newInstance writes. Both assertions throw if the fragment was
        // built without those arguments.
        val localPlaylistName: String = arguments!!.getString("KEY_SRC_LOCAL_PLAYLIST_NAME")!!

        requireView().findViewById<TextView>(ResourceIds.localPlaylistNameText).text = localPlaylistName
        requireView().findViewById<TextView>(ResourceIds.deleteLocalPlaylistButton).setOnClickListener { v -> onDeleteClicked(localPlaylistName) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle has to run before super.onCreateDialog, because that call builds the dialog
        // with the style and theme set here.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    private fun onDeleteClicked(localPlaylistName: String) {
        deleteListener?.onDeleteLocalPlaylist(localPlaylistName)
        // The listener is called first, and the dialog is dismissed whether or not a listener was
        // found.
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is supplied by the parent fragment, looked up by this dialog's class
        deleteListener = (parentFragment as? BaseDialogFragment.DialogFactory)
            ?.createDialog(LocalPlaylistMenuDialogFragment::class.java) as? DeleteListener
    }

    override fun onDetach() {
        // Cleared so the detached dialog keeps no reference to the parent's listener.
        deleteListener = null
        super.onDetach()
    }

    interface DeleteListener : BaseDialogFragment.DialogProvider {
        fun onDeleteLocalPlaylist(localPlaylistName: String)
    }

    companion object {

        fun newInstance(localPlaylistName: String): LocalPlaylistMenuDialogFragment {
            val fragment = LocalPlaylistMenuDialogFragment()
            fragment.arguments = bundleOf("KEY_SRC_LOCAL_PLAYLIST_NAME" to localPlaylistName)
            return fragment
        }
    }
}
