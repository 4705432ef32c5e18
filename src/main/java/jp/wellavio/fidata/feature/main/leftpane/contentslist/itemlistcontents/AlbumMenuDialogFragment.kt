/*
 * Shows a dialog with a title and a list of album actions, and passes the tapped action to a
 * listener taken from the parent fragment. newInstance stores the title and three menu states in
 * the arguments bundle. onViewCreated reads them back and gives them to AlbumMenuAdapter, which
 * decides which rows exist; ItemViewHolder decides how each row looks and whether it is enabled. A
 * tap goes from the row's click listener, through the adapter's lambda, to the matching
 * AlbumMenuListener method, and then the dialog is dismissed. The listener is looked up in
 * onAttach and cleared in onDestroyView; every call uses a safe call, so when the listener is
 * null, callbacks are skipped.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R.id as ResourceIds
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.TransferUsbMenuState

/**
 * アルバムのリストにおけるメニューダイアログのフラグメントです。
 */
class AlbumMenuDialogFragment : BaseDialogFragment() {

    /**
     * Callbacks the host supplies. onDismiss is sent only from onCancel, so the dismiss() that
     * follows a row tap does not trigger it.
     */
    interface AlbumMenuListener : DialogProvider {
        fun onModeSelected(playlistAddingMode: ItemListView.PlaybackTiming)
        fun onTransferUsbSelected()
        fun onDismiss()
        fun onDownloadSelected()
        fun onDeleteDownloadSelected()
    }

    companion object Factory {

        /**
         * The keys used here must match the ones read in onViewCreated, because the values travel
         * through the arguments bundle. bundleOf throws for any value type it cannot store.
         */
        fun newInstance(title: String, transferUsbMenuState: TransferUsbMenuState, isTarget: Boolean, isLocal: TransferUsbMenuState): AlbumMenuDialogFragment {
            val args = bundleOf(
                    "ARGS_KEY_TITLE" to title,
                    "ARGS_KEY_TRANSFERUSB_MENU_STATE" to transferUsbMenuState,
                    "ARGS_KEY_IS_TARGET" to isTarget,
                    "ARGS_KEY_IS_LOCAL" to isLocal
            )
            return AlbumMenuDialogFragment().apply {
                arguments = args
            }
        }
    }

    /**
     * Set in onAttach and cleared in onDestroyView; a host that is missing or of the wrong type
     * leaves this null, so taps still close the dialog but notify nobody.
     */
    private var listener: AlbumMenuListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_contents_list_album_menu_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val titleTextView = this.view?.findViewById<View>(ResourceIds.dialogTitle) as TextView
        // The !! and the casts assume the fragment was built by newInstance; arguments set any
        // other way fail here with a null or cast exception.
        titleTextView.text = arguments!!["ARGS_KEY_TITLE"] as String
        val transferUsbMenuState = arguments!!["ARGS_KEY_TRANSFERUSB_MENU_STATE"] as TransferUsbMenuState
        val isTarget = arguments!!["ARGS_KEY_IS_TARGET"] as Boolean
        val isLocal = arguments!!["ARGS_KEY_IS_LOCAL"] as TransferUsbMenuState
        val recyclerView = this.view?.findViewById<View>(ResourceIds.menuList) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context).also { it.orientation = LinearLayoutManager.VERTICAL }
        // A vertical divider drawn from menu_dialog_divider separates the rows; the !! throws if
        // that drawable cannot be loaded.
        recyclerView.addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL).also { it.setDrawable(ContextCompat.getDrawable(context!!, R.drawable.menu_dialog_divider)!!) })
        recyclerView.adapter = AlbumMenuAdapter(context!!, transferUsbMenuState, isTarget, isLocal).also {
            // Every branch is followed by dismiss(), so a tap on a row both notifies the listener
            // and closes the dialog.
            it.setListener { adapterItem ->
                when (adapterItem) {
                    is AlbumMenuAdapter.AdapterItem.ModeItem -> listener?.onModeSelected(adapterItem.playlistAddingMode)
                    is AlbumMenuAdapter.AdapterItem.UsbTransferItem -> {
                        listener?.onTransferUsbSelected()
                    }
                    is AlbumMenuAdapter.AdapterItem.DownloadItem -> {
                        listener?.onDownloadSelected()
                    }
                    is AlbumMenuAdapter.AdapterItem.DeleteDownloadItem -> listener?.onDeleteDownloadSelected()
                }
                dismiss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle has to run before super.onCreateDialog, because the Dialog is built with the
        // style and theme in effect at that moment.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment must act as a DialogFactory; the object it returns for this class is
        // kept only if it implements AlbumMenuListener, and otherwise the listener stays null.
        listener = (parentFragment as? DialogFactory)?.createDialog(AlbumMenuDialogFragment::class.java) as? AlbumMenuListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismiss()
    }

    override fun onDestroyView() {
        // Cleared before super, so the adapter lambda, which reads this field, stops forwarding
        // once the view is torn down.
        listener = null
        super.onDestroyView()
    }

    private class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: ImageView = itemView.findViewById(ResourceIds.itemIcon)
        private val label: TextView = itemView.findViewById(ResourceIds.itemTitle)

        /**
         * ModeItem rows show their own icon. The three action rows clear the icon, then take their
         * enabled state and text colour from a canUse flag.
         */
        internal fun bind(context: Context, item: AlbumMenuAdapter.AdapterItem) {
            when(item) {
                is AlbumMenuAdapter.AdapterItem.ModeItem -> {
                    icon.setImageResource(item.icon)
                    label.setText(item.title)
                }
                is AlbumMenuAdapter.AdapterItem.UsbTransferItem -> {
                    icon.setImageDrawable(null)
                    label.setText(item.title)
                    // canUse sets only the enabled state; canShow, checked in the adapter, decides
                    // whether the row exists at all, so a row can be shown but drawn in the
                    // disabled colour.
                    itemView.isEnabled = item.transferUsbMenuState.canUse
                    label.setTextColor(ContextCompat.getColor(context, if (itemView.isEnabled) R.color.colorMenuDialogItemText else R.color.colorMenuDialogDisabledItemText))
                }
                is AlbumMenuAdapter.AdapterItem.DownloadItem -> {
                    icon.setImageDrawable(null)
                    label.setText(item.title)
                    // DownloadItem takes its enabled state from isLocal, even though whether it
                    // appears at all depends on isTarget.
                    itemView.isEnabled = item.isLocal.canUse
                    label.setTextColor(ContextCompat.getColor(context, if (itemView.isEnabled) R.color.colorMenuDialogItemText else R.color.colorMenuDialogDisabledItemText))
                }
                is AlbumMenuAdapter.AdapterItem.DeleteDownloadItem -> {
                    icon.setImageDrawable(null)
                    label.setText(item.title)
                    itemView.isEnabled = item.isLocal.canUse
                    label.setTextColor(ContextCompat.getColor(context, if (itemView.isEnabled) R.color.colorMenuDialogItemText else R.color.colorMenuDialogDisabledItemText))
                }
            }
        }
    }

    /**
     * Row content and click handling live here; holders are created from a single layout, since
     * every row uses the same view type.
     */
    private class AlbumMenuAdapter(private val context: Context, transferUsbMenuState: TransferUsbMenuState, isTarget:Boolean, isLocal: TransferUsbMenuState) : RecyclerView.Adapter<ItemViewHolder>() {

        sealed class AdapterItem(val title: Int) {
            data class ModeItem(val playlistAddingMode: ItemListView.PlaybackTiming, @DrawableRes val icon: Int,  @StringRes private val _title: Int) : AdapterItem(_title)
            //Usb
            data class UsbTransferItem(val transferUsbMenuState: TransferUsbMenuState) : AdapterItem(R.string.dialog_fragment_contents_container_menu_transfer_usb)
            //端末にダウンロード
            data class DownloadItem(val isLocal: TransferUsbMenuState) : AdapterItem(R.string.dialog_fragment_menu_download)
            // 端末からダウンロードを削除する
            data class DeleteDownloadItem(val isLocal: TransferUsbMenuState) : AdapterItem(R.string.dialog_fragment_menu_delete_download)
        }

        /**
         * Built once at construction. The four playback-timing rows always come first, in the
         * order NEW, NOW, NEXT, LATER, followed by up to three optional rows. For example, if the
         * transfer state's canShow is false, isTarget is true and isLocal.canShow is true, there
         * are six rows: the four modes, Download, then Delete.
         */
        private val items = mutableListOf<AdapterItem>().apply {
            add(AdapterItem.ModeItem(ItemListView.PlaybackTiming.NEW, R.drawable.add_new_on_2, R.string.fragment_item_list_contents_playlist_adding_mode_new))
            add(AdapterItem.ModeItem(ItemListView.PlaybackTiming.NOW, R.drawable.add_now_on_2, R.string.fragment_item_list_contents_playlist_adding_mode_now))
            add(AdapterItem.ModeItem(ItemListView.PlaybackTiming.NEXT, R.drawable.add_next_on_2, R.string.fragment_item_list_contents_playlist_adding_mode_next))
            add(AdapterItem.ModeItem(ItemListView.PlaybackTiming.LATER, R.drawable.add_later_on_2, R.string.fragment_item_list_contents_playlist_adding_mode_later))

            if (transferUsbMenuState.canShow)
                add(AdapterItem.UsbTransferItem(transferUsbMenuState))

            // Download visibility depends on isTarget, but its enabled state comes from
            // isLocal.canUse. Delete uses isLocal for both.
            if (isTarget)
                add(AdapterItem.DownloadItem(isLocal))

            if (isLocal.canShow)
                add(AdapterItem.DeleteDownloadItem(isLocal))
        }

        private var listener: ((item: AdapterItem) -> Unit)? = null

        /**
         * Only one listener is kept; a later call replaces the earlier one.
         */
        fun setListener(listener: (item: AdapterItem) -> Unit) {
            this.listener = listener
        }

        override fun getItemCount(): Int = items.size

        private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(layoutInflater.inflate(R.layout.parts_fragment_contents_list_album_menu_dialog_item, parent, false))
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = items[position]
            holder.bind(context, item)
            // The listener is read at click time rather than at bind time, so a setListener call
            // made after binding still takes effect; the captured item is the one bound to this
            // holder.
            holder.itemView.setOnClickListener{ listener?.let { it1 -> it1(item) } }
        }
    }

}
