/*
 * Shows a small menu of artwork actions in a dialog and reports the chosen one to the parent
 * fragment. newInstance stores whether deletion is allowed in the arguments. onViewCreated reads
 * that flag, hides the delete entry when it is false, and wires all three entries to click
 * handlers. The listener is found in onAttach and cleared in onDestroyView, so a click only
 * reaches it while the view exists.
 */
package jp.wellavio.fidata.feature.main.fileoperation

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class ArtworkMenuDialogFragment: BaseDialogFragment() {
    /**
     * Callbacks the parent receives; each fires once per click, just before the menu closes.
     */
    interface ArtworkMenuListener: DialogProvider {
        fun onDeleteSelected()

        fun onPrimaryActionSelected()

        fun onSecondaryActionSelected()

    }

    private var listener: ArtworkMenuListener? = null

    private fun onPrimaryActionClicked(view: View) {
        listener?.onPrimaryActionSelected()
        dismiss()
    }

    private fun onSecondaryActionClicked(view: View) {
        listener?.onSecondaryActionSelected()
        dismiss()
    }

    private fun onDeleteClicked(view: View) {
        listener?.onDeleteSelected()
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requires arguments set through newInstance, and throws otherwise. A missing key reads as
        // false, which hides delete.
        val canDeleteArtwork = arguments!!.run {
            getBoolean("KEY_CAN_DELETE_ARTWORK")
        }
        if (!canDeleteArtwork) {
            this.view!!.findViewById<TextView>(ResourceIds.artworkDelete).run {
                visibility = View.GONE
            }
        }
        this.view!!.findViewById<TextView>(ResourceIds.artworkPrimaryAction).run {
            setOnClickListener(::onPrimaryActionClicked)
        }
        this.view!!.findViewById<TextView>(ResourceIds.artworkSecondaryAction).run {
            setOnClickListener(::onSecondaryActionClicked)
        }
        this.view!!.findViewById<TextView>(ResourceIds.artworkDelete).run {
            setOnClickListener(::onDeleteClicked)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run before super builds the dialog, or the untitled style and theme would not
        // apply.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the parent is not a DialogFactory or its createDialog result is not an
        // ArtworkMenuListener; clicks then only dismiss.
        listener = (parentFragment as? DialogFactory)
            ?.createDialog(ArtworkMenuDialogFragment::class.java) as? ArtworkMenuListener

    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_file_operation_artwork_menu_dialog, container)
    }

    companion object {
        fun newInstance(canDeleteArtwork: Boolean): ArtworkMenuDialogFragment {
            return ArtworkMenuDialogFragment().apply { arguments = bundleOf(
                "KEY_CAN_DELETE_ARTWORK" to canDeleteArtwork) }
        }

    }
}
