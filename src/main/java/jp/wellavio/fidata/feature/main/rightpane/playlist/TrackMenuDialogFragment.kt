/*
 * Shows a small dialog with delete and add actions for a playlist track, titled from the arguments
 * set by newInstance. In onAttach the parent fragment, if it is a DialogFactory, supplies a
 * TrackMenuListener. If it does not, the listener stays null and the buttons only dismiss the
 * dialog. Each button calls its callback and then dismisses. Cancelling reports onDismissed, and
 * onDestroyView drops the listener.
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
import androidx.fragment.app.DialogFragment
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

open class TrackMenuDialogFragment : BaseDialogFragment() {
    private var listener: TrackMenuListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleView = requireView().findViewById<TextView>(R.id.title)
        // The title argument must be present and a String, which holds only when the dialog was
        // made through newInstance; otherwise this throws.
        titleView.text = arguments!!["KEY_DIALOG_TITLE"] as String
        requireView().findViewById<TextView>(R.id.delete_button).setOnClickListener(this::onDeleteClick)
        requireView().findViewById<TextView>(R.id.add_button).setOnClickListener(this::onAddClick)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style is set before super.onCreateDialog so the dialog built there has no title and
        // uses the given minimum-width theme.
        setStyle(DialogFragment.STYLE_NO_TITLE,
                android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent that is not a DialogFactory, or a provider that is not a TrackMenuListener,
        // leaves the listener null.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(
                TrackMenuDialogFragment::class.java) as? TrackMenuListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_playlist_track_menu_dialog, container)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // onCancel runs only when the dialog is cancelled, not when a button calls dismiss(), so
        // onDismissed is not reported after add or delete.
        listener?.onDismissed()
    }

    override fun onDestroyView() {
        // Clearing the listener means button and cancel callbacks reach the parent only while the
        // view exists.
        listener = null
        super.onDestroyView()
    }

    private fun onDeleteClick(view: View) {
        listener?.onDeleteTrack()
        dismiss()
    }

    private fun onAddClick(view: View) {
        listener?.onAddTrack()
        dismiss()
    }

    internal interface TrackMenuListener : BaseDialogFragment.DialogProvider {
        fun onDismissed()
        fun onAddTrack()
        fun onDeleteTrack()
    }

    companion object {
        /**
         * Sets the only argument the dialog reads, the title shown in onViewCreated.
         */
        fun newInstance(title: String): TrackMenuDialogFragment {
            return TrackMenuDialogFragment().apply {
                arguments = bundleOf("KEY_DIALOG_TITLE" to title)
            }
        }
    }
}
