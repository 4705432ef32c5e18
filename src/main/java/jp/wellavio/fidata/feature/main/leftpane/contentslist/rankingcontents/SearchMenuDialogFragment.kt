/*
 * Shows a three-choice search menu (title, artist, album) and reports the choice to its parent
 * fragment. On attach it asks the parent, as a DialogFactory, for a SearchMenuListener. It drops
 * that listener on detach. Each click notifies the listener and then dismisses the dialog, while a
 * cancel reports onDismissed instead.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents

import android.content.Context
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class SearchMenuDialogFragment : BaseDialogFragment() {

    interface SearchMenuListener : BaseDialogFragment.DialogProvider {
        fun onSearchTitle()
        fun onSearchArtist()
        fun onSearchAlbum()
        fun onDismissed()
    }

    companion object {
        fun create(): SearchMenuDialogFragment {
            return SearchMenuDialogFragment()
        }
    }

    private var listener: SearchMenuListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater
            .inflate(R.layout.fragment_album_search_menu_dialog, null, false)

        view.findViewById<TextView>(ResourceIds.searchMenuTitleSearch)
            .setOnClickListener { view: View ->
                onTitleSearchClicked(view)
            }
        view.findViewById<TextView>(ResourceIds.searchMenuArtistSearch)
            .setOnClickListener { view: View ->
                onArtistSearchClicked(view)
            }
        view.findViewById<TextView>(ResourceIds.searchMenuAlbumSearch)
            .setOnClickListener { view: View ->
                onAlbumSearchClicked(view)
            }

        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)

        return AlertDialog.Builder(requireContext())
            .setView(view)
            .create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Stays null if the parent is not a DialogFactory or returns a different provider type.
        // Clicks then only dismiss the dialog.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(SearchMenuDialogFragment::class.java) as? SearchMenuListener
    }

    private fun onTitleSearchClicked(view: View) {
        listener?.onSearchTitle()
        // dismiss() does not route through onCancel, so a chosen option never also triggers
        // onDismissed.
        dismiss()
    }

    private fun onArtistSearchClicked(view: View) {
        listener?.onSearchArtist()
        dismiss()
    }

    private fun onAlbumSearchClicked(view: View) {
        listener?.onSearchAlbum()
        dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Reached only on cancellation, such as back or an outside touch. It lets the parent clear
        // the item it stored for this menu.
        listener?.onDismissed()
        super.onCancel(dialog)
    }

    override fun onDetach() {
        // Dropped here so the dialog holds no reference to the parent's callback once detached.
        listener = null
        super.onDetach()
    }
}
