/*
 * Asks for confirmation before a new playlist is made from an album, song or container, and
 * reports the choice to the parent fragment. newInstance stores the item type id in the arguments,
 * and onCreate turns it back into an ItemType. onAttach takes the OkClickListener from a parent
 * that implements ListenerHost. Pressing OK forwards the item type and the dialog's checkbox state
 * to that listener.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.widget.CheckBox

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import jp.wellavio.fidata.R

class NewPlaylistAttentionDialogFragment : DialogFragment() {
    companion object {
        fun newInstance(itemType: ItemType,
                        shuffle: Boolean = false): NewPlaylistAttentionDialogFragment {
            val args = bundleOf(
                    "ARGS_KEY_ITEM_TYPE" to itemType.id,
                    "ARGS_KEY_SHUFFLE" to shuffle)
            return NewPlaylistAttentionDialogFragment()
                    .also { it.arguments = args }
        }
    }

    interface ListenerHost {
        val listener: OkClickListener?
    }

    interface OkClickListener {
        fun onOkClick(itemType: ItemType, addQueue: Boolean,
                      replaceQueue: Boolean = false)
    }

    /**
     * The id, not the enum name, is what the arguments bundle carries.
     */
    enum class ItemType constructor(val id: Int) {
        ALBUM(0),
        SONG(1),
        CONTAINER(2);

        companion object {
            /**
             * An id with no matching entry throws instead of falling back to a default.
             */
            fun fromId(id: Int) =
                    values().firstOrNull { it.id == id } ?: throw IllegalStateException("invalid id. id=${id}")
        }
    }

    private lateinit var itemType: ItemType
    private var listener: OkClickListener? = null

    override fun onCreateDialog(savedInstanceState: android.os.Bundle?): android.app.Dialog {
        // context!! relies on the dialog being built while the fragment is attached.
        return AlertDialog.Builder(context!!).apply {
            setView(R.layout.fragment_contents_list_new_playlist_attention_dialog)
            setPositiveButton(android.R.string.ok) { _, _ -> onConfirmClicked() }
            // Cancel has no handler, so it only dismisses without notifying the listener.
            setNegativeButton(android.R.string.cancel, null)
        }.create()
    }

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // Only the parent fragment is consulted, so the listener is null unless the dialog was
        // shown from a ListenerHost's child fragment manager.
        listener = (parentFragment as? ListenerHost)?.listener
    }

    /**
     * Using the host's child fragment manager makes host the parentFragment that onAttach looks
     * up.
     */
    fun showIn(host: Fragment, tag: String) {
        show(host.childFragmentManager, tag)
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        itemType = ItemType.fromId(arguments!!.getInt("ARGS_KEY_ITEM_TYPE"))
        // Back presses and outside touches are ignored, so the dialog closes only through its
        // buttons.
        isCancelable = false
    }

    override fun onDetach() {
        // Dropping the reference stops the dialog from calling a parent it is no longer attached
        // to.
        listener = null
        super.onDetach()
    }

    private fun onConfirmClicked() {
        // Without a listener, pressing OK only closes the dialog.
        val listener = listener ?: return
        // A missing dialog or checkbox counts as unchecked; the state goes into the addQueue
        // argument, and replaceQueue keeps its default of false.
        val isShuffle = dialog?.findViewById<CheckBox>(R.id.checkbox)?.isChecked ?: false
        listener.onOkClick(itemType, isShuffle)
    }
}
