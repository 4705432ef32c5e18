/*
 * Shows a single-choice list built from the given items, hands the tapped item's value to a
 * listener, then closes. newInstance stores the title, items and preselected index in the
 * arguments. onAttach reads the items back and finds the listener through the parent fragment.
 * onCreateDialog runs later and builds the list from those items. Each item's label is its
 * toString text, and only its value is passed on.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import java.io.Serializable
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogFactory
import jp.wellavio.fidata.feature.common.BaseDialogFragment.DialogProvider

/**
 * ユーザーの選択に従って渡されたデータで処理を行うだけのダイアログクラス。
 */
class ChoiceDialog : BaseDialogFragment(), DialogInterface.OnClickListener {

    private var listener: Listener? = null

    private lateinit var items: List<Item>

    companion object {

        fun newInstance(dialogTitle: String, items: List<Item>, selectedItemIndex: Int): ChoiceDialog {
            return ChoiceDialog().apply {
                // The items are copied into an ArrayList so the bundle can hold them as a
                // Serializable.
                arguments = bundleOf(
                    "KEY_DIALOG_TITLE" to dialogTitle,
                    "KEY_ITEMS" to ArrayList(items),
                    "KEY_SELECTED_ITEM_INDEX" to selectedItemIndex
                )
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments!!
        val selectedIndex = args.getInt("KEY_SELECTED_ITEM_INDEX")
        val dialogTitle = args.getString("KEY_DIALOG_TITLE")
        return AlertDialog.Builder(this.requireContext()).apply {
            setTitle(dialogTitle)
            setSingleChoiceItems(
                Array(items.size) { index -> items[index].toString() },
                selectedIndex,
                this@ChoiceDialog
            )
        }.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the parent is not a DialogFactory or returns no Listener.
        listener = (parentFragment as? DialogFactory)?.createDialog(ChoiceDialog::class.java) as? Listener
        @Suppress("UNCHECKED_CAST")
        items = arguments!!.getSerializable("KEY_ITEMS") as List<Item>
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Tapping an item both reports it and closes. With items A, B, C, tapping C gives which 2
        // and sends C's value; with no listener the dialog only closes.
        listener?.onItemSelected(items[which].value)
        dismiss()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    interface Listener : DialogProvider {
        fun onItemSelected(value: Serializable)
    }

    class Item(val value: Serializable, private val text: String) : Serializable {
        override fun toString(): String = text
    }
}
