/*
 * Shows a list of FidataFileApiStorage entries in a RecyclerView dialog and reports the user's
 * choice. newInstance stores the list in the arguments, and onViewCreated reads it back into the
 * adapter. onAttach gets the listener by asking the parent fragment, when it is a DialogFactory,
 * to create one for this class, and onDetach clears it. A row click reports the storage and
 * dismisses the dialog; a cancel reports onSelectionCancelled.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.data.api.response.FidataFileApiStorage
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * Dialog that lets the user choose a storage from the given list.
 */
class StorageSelectDialogFragment : BaseDialogFragment() {

    /**
     * Stays null when the parent is not a DialogFactory or its result is not a
     * StorageSelectListener; both callbacks are then skipped without error.
     */
    private var listener: StorageSelectListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onViewCreated runs after onCreateView has inflated the layout, so requireView returns it
        // here.
        val rv = requireView().findViewById<RecyclerView>(R.id.contentsListContentsListUsbTransferStorageSelectRecyclerView)
        rv.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        rv.addItemDecoration(
            DividerItemDecoration(context!!, RecyclerView.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(context!!, R.drawable.menu_dialog_divider)!!)
            }
        )
        // The listener reports the selection and then calls dismiss; dismiss does not route
        // through onCancel, so a selection never also reports a cancel.
        rv.adapter = StorageSelectAdapter(context!!).apply {
            setListener { storage ->
                this@StorageSelectDialogFragment.listener?.onStorageSelected(storage)
                dismiss()
            }
            @Suppress("UNCHECKED_CAST")
            setStorages(arguments!!.get(KEY_STORAGES) as List<FidataFileApiStorage>)
            // setStorages does not notify the adapter itself, so this refresh is what makes the
            // rows appear.
            notifyDataSetChanged()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must come before super.onCreateDialog, which builds the dialog using the style set here.
        setStyle(
            STYLE_NO_TITLE,
            android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth
        )
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contents_list_usb_transfer_storage_select_dialog, container, false)
    }

    /**
     * Called only when the dialog is cancelled, for example by back or an outside touch, not after
     * a storage is picked.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        listener?.onSelectionCancelled()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Returns null, and so clears the listener, if either the parent cast or the listener cast
        // fails.
        this.listener = (parentFragment as? BaseDialogFragment.DialogFactory)
            ?.createDialog(StorageSelectDialogFragment::class.java) as? StorageSelectListener
    }

    override fun onDetach() {
        this.listener = null

        super.onDetach()
    }

    private class StorageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val storageName: TextView = itemView.findViewById(R.id.contentsListPartsTitleText)

        fun bind(storage: FidataFileApiStorage) {
            storageName.text = storage.storagename
        }
    }

    private class StorageSelectAdapter(
        context: Context
    ) : RecyclerView.Adapter<StorageViewHolder>() {

        private val inflater = LayoutInflater.from(context)
        private var listener: ((FidataFileApiStorage) -> Unit)? = null
        /**
         * Starts empty, so the list shows no rows until setStorages is called.
         */
        private var storages: List<FidataFileApiStorage> = emptyList()

        fun setListener(listener: (FidataFileApiStorage) -> Unit) {
            this.listener = listener
        }

        fun setStorages(storages: List<FidataFileApiStorage>) {
            this.storages = storages
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StorageViewHolder {
            return StorageViewHolder(
                inflater.inflate(
                    R.layout.parts_fragment_contents_list_storage_select_dialog_item,
                    parent,
                    false
                )
            )
        }

        private fun onStorageClicked(storage: FidataFileApiStorage, @Suppress("UNUSED_PARAMETER") view: View) {
            listener?.invoke(storage)
        }

        /**
         * Holders are recycled, so the click listener is set again on each bind and captures the
         * storage now at this position.
         */
        override fun onBindViewHolder(holder: StorageViewHolder, position: Int) {
            val storage = storages[position]
            holder.bind(storage)
            holder.itemView.setOnClickListener {
                onStorageClicked(storage, it)
            }
        }

        override fun getItemCount(): Int = storages.size
    }

    companion object {
        private const val KEY_STORAGES = "KEY_STORAGES"

        fun newInstance(storages: List<FidataFileApiStorage>): StorageSelectDialogFragment {
            return StorageSelectDialogFragment().apply {
                arguments = bundleOf(KEY_STORAGES to storages)
            }
        }
    }

    interface StorageSelectListener :
        BaseDialogFragment.DialogProvider {
        /**
         * Called when the user clicks on one of the storages.
         */
        fun onStorageSelected(storage: FidataFileApiStorage)

        /**
         * Called when the user cancels the entire dialog without choosing a storage.
         */
        fun onSelectionCancelled()
    }
}
