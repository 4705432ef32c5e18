/*
 * Shows a small dialog with a title taken from its arguments and an OK button. newInstance stores
 * the title, and onViewCreated reads it back. On attach, the dialog asks its parent fragment, as a
 * DialogFactory, for an AlbumMenuListener. Pressing OK calls onConfirmed and then dismisses, and
 * cancelling calls onCancelled. The listener is dropped when the view is destroyed.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class PlaylistAlbumMenuDialog : BaseDialogFragment() {
    interface AlbumMenuListener : BaseDialogFragment.DialogProvider {
        fun onConfirmed()
        fun onCancelled()
    }

    private var listener: AlbumMenuListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must hold the title under KEY_DIALOG_TITLE, as newInstance sets it.
        this.view?.findViewById<TextView>(R.id.dialog_title)!!.text =
            this.arguments!!.get("KEY_DIALOG_TITLE") as String

        this.view?.findViewById<TextView>(R.id.dialog_ok)!!.setOnClickListener { onConfirmClick(view = it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before the base class builds the dialog, so the no-title theme applies.
        super.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the parent is not a DialogFactory or returns another type, the listener stays null
        // and callbacks are dropped.
        this.listener =
            (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(PlaylistAlbumMenuDialog::class.java) as?
                    AlbumMenuListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_playlist_album_menu_dialog, container)

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        this.listener?.onCancelled()
    }

    override fun onDestroyView() {
        this.listener = null
        super.onDestroyView()
    }

    private fun onConfirmClick(view: View) {
        // The listener is told first, and then the dialog is dismissed.
        this.listener?.onConfirmed()
        this.dismiss()
    }

    companion object {
        fun newInstance(title: String): PlaylistAlbumMenuDialog {
            val dialog = PlaylistAlbumMenuDialog()
            dialog.arguments = bundleOf(
                "KEY_DIALOG_TITLE" to title
            )

            return dialog
        }
    }
}
