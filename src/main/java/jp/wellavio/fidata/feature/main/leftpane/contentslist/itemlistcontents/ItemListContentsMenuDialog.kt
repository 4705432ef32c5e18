/*
 * Shows a titled dialog that lists menu actions for an item list: four playlist-adding modes, then
 * optional detail, USB transfer, file-operation/download and delete-download entries. The caller's
 * title and flags go through newInstance into the arguments bundle, and onViewCreated reads them
 * back and hands them to the private MenuAdapter, which builds its rows once. A tap travels from
 * the view holder's click listener through the adapter's lambda to a when in onViewCreated, which
 * calls the matching MenuDialogListener method and then dismisses. The listener comes from the
 * parent fragment in onAttach and is cleared in onDetach.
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
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.TransferUsbMenuState

class ItemListContentsMenuDialog : BaseDialogFragment() {

    /**
     * onDismissRequested comes only from onCancel; an item tap calls one of the other methods and
     * then dismiss(), which does not run onCancel.
     */
    interface MenuDialogListener : BaseDialogFragment.DialogProvider {
        fun onDismissRequested()
        fun onModeSelected(playlistAddingMode: ItemListView.PlaybackTiming)
        fun onDeleteRequested()
        fun onTransferUsbRequested()
        fun onDownloadRequested()
        fun onFileOpRequested()
        fun onSongDetailRequested()
    }

    companion object {

        private const val ARGS_KEY_TITLE = "ARGS_KEY_TITLE"
        private const val ARGS_KEY_SHOW_DETAIL_ITEM = "ARGS_KEY_SHOW_DETAIL_ITEM"
        private const val ARGS_KEY_TRANSFERUSB_MENU_STATE = "ARGS_KEY_TRANSFERUSB_MENU_STATE"
        private const val ARGS_KEY_SHOW_FILEOP = "ARGS_KEY_SHOW_FILEOP"
        private const val ARGS_KEY_IS_LOCAL = "ARGS_KEY_IS_LOCAL"

        /**
         * The values are kept in the arguments bundle rather than in fields, so they are still
         * there when the system re-creates the fragment; bundleOf throws IllegalArgumentException
         * for a value type a Bundle cannot hold, so TransferUsbMenuState must be storable in one.
         */
        fun newInstance(
            title: String,
            transferUsbMenuState: TransferUsbMenuState,
            showDetailItem: Boolean,
            showFileOp: Boolean,
            isLocal: TransferUsbMenuState
        ): ItemListContentsMenuDialog {
            return ItemListContentsMenuDialog().apply {
                arguments = bundleOf(
                    ARGS_KEY_TITLE to title,
                    ARGS_KEY_TRANSFERUSB_MENU_STATE to transferUsbMenuState,
                    ARGS_KEY_SHOW_DETAIL_ITEM to showDetailItem,
                    ARGS_KEY_SHOW_FILEOP to showFileOp,
                    ARGS_KEY_IS_LOCAL to isLocal,
                )
            }
        }
    }

    /**
     * Stays null when the parent fragment is not a DialogFactory or its createDialog result is not
     * a MenuDialogListener; taps then only close the dialog.
     */
    private var listener: MenuDialogListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_contents_list_song_menu_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.menu_dialog_title_text_view).apply {
            // Requires a bundle built by newInstance: a missing bundle fails on !!, and a missing
            // key fails on the cast.
            text = arguments!!.get(ARGS_KEY_TITLE) as String
        }

        val showDetailItem = arguments!!.get(ARGS_KEY_SHOW_DETAIL_ITEM) as Boolean
        val transferUsbMenuState = arguments!!.get(ARGS_KEY_TRANSFERUSB_MENU_STATE) as TransferUsbMenuState
        val showFileOp = arguments!!.get(ARGS_KEY_SHOW_FILEOP) as Boolean
        val isLocal = arguments!!.get(ARGS_KEY_IS_LOCAL) as TransferUsbMenuState

        requireView().findViewById<RecyclerView>(R.id.menu_dialog_recycler_view).also { recycler ->
            recycler.layoutManager = LinearLayoutManager(requireContext()).also {
                it.orientation = LinearLayoutManager.VERTICAL
            }
            recycler.addItemDecoration(
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).also {
                    // Assumes the divider drawable resource resolves, since !! throws otherwise.
                    val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.menu_dialog_divider)!!
                    it.setDrawable(drawable)
                }
            )
            recycler.adapter = MenuAdapter(
                requireContext(),
                showDetailItem,
                transferUsbMenuState,
                showFileOp,
                isLocal
            ).apply {
                // The branches cover every MenuItem2 subclass; dismiss() runs after whichever
                // callback fires, so each delivered tap closes the dialog.
                setListener {
                    when (it) {
                        is MenuAdapter.MenuItem2.ModeItem -> listener?.onModeSelected(it.playlistAddingMode)
                        is MenuAdapter.MenuItem2.DeleteDownloadItem -> listener?.onDeleteRequested()
                        is MenuAdapter.MenuItem2.UsbTransferItem -> listener?.onTransferUsbRequested()
                        is MenuAdapter.MenuItem2.DownloadItem -> listener?.onDownloadRequested()
                        is MenuAdapter.MenuItem2.FileOpItem -> listener?.onFileOpRequested()
                        is MenuAdapter.MenuItem2.SongDetailItem -> listener?.onSongDetailRequested()

                    }
                    dismiss()
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle must come before super.onCreateDialog, because the style and theme are read
        // when the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only the parent fragment is consulted, so a dialog shown from an activity's fragment
        // manager gets no listener.
        val factory = when {
            parentFragment is BaseDialogFragment.DialogFactory -> parentFragment as BaseDialogFragment.DialogFactory
            else -> null
        }
        // The safe cast turns an unexpected factory result into a null listener instead of a
        // ClassCastException.
        listener = factory?.createDialog(ItemListContentsMenuDialog::class.java) as? MenuDialogListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Reached on back press or an outside touch, letting the host tell a cancel apart from an
        // item choice.
        listener?.onDismissRequested()
    }

    override fun onDetach() {
        // Cleared before super.onDetach so no callback reaches the old parent after it is
        // detached.
        listener = null

        super.onDetach()
    }

    /**
     * The flags only shape the row list built at construction and are not kept; to change the
     * rows, a new adapter must be created.
     */
    private class MenuAdapter(
        private val context: Context,
        showDetailItem: Boolean,
        transferUsbMenuState: TransferUsbMenuState,
        showFileOp:Boolean,
        isLocal: TransferUsbMenuState
    ) : RecyclerView.Adapter<MenuItemViewHolder>() {



        /**
         * title is a string resource id; each subclass adds only what bind needs for its row.
         */
        sealed class MenuItem2(val title: Int) {
            /**
             * _title is private and only forwarded to the base class, so callers see the title
             * through the shared title property alone.
             */
            data class ModeItem(
                val playlistAddingMode: ItemListView.PlaybackTiming,
                @DrawableRes
                val icon: Int,
                @StringRes
                private val _title: Int
            ) : MenuItem2(title = _title)

            data class UsbTransferItem(val transferUsbMenuState: TransferUsbMenuState) :
                MenuItem2(title = R.string.dialog_fragment_contents_container_menu_transfer_usb)

            data class DownloadItem(val isLocal: TransferUsbMenuState) :
                MenuItem2(title = R.string.dialog_fragment_menu_download)

            data class DeleteDownloadItem(val isLocal: TransferUsbMenuState) :
                MenuItem2(title = R.string.dialog_fragment_menu_delete_download)

            object SongDetailItem :
                MenuItem2(title = R.string.fragment_item_list_contents_song_detail)

            object FileOpItem :
                MenuItem2(title = R.string.dialog_fragment_contents_menu_fileop)
        }

        private val inflater = LayoutInflater.from(context)

        /**
         * Row order is fixed: NEW, NOW, NEXT, LATER, then detail, USB transfer, file operation
         * with download, delete download. Example: showDetailItem false,
         * transferUsbMenuState.canShow true, showFileOp true, isLocal.canShow false gives 4 mode
         * rows, then USB, file operation and download, 7 rows in all.
         */
        private val items: List<MenuItem2> = mutableListOf<MenuItem2>().also {
            it.add(
                MenuItem2.ModeItem(
                    playlistAddingMode = ItemListView.PlaybackTiming.NEW,
                    icon = R.drawable.add_new_on_2,
                    _title = R.string.fragment_item_list_contents_playlist_adding_mode_new
                )
            )
            it.add(
                MenuItem2.ModeItem(
                    playlistAddingMode = ItemListView.PlaybackTiming.NOW,
                    icon = R.drawable.add_now_on_2,
                    _title = R.string.fragment_item_list_contents_playlist_adding_mode_now
                )
            )
            it.add(
                MenuItem2.ModeItem(
                    playlistAddingMode = ItemListView.PlaybackTiming.NEXT,
                    icon = R.drawable.add_next_on_2,
                    _title = R.string.fragment_item_list_contents_playlist_adding_mode_next
                )
            )
            it.add(
                MenuItem2.ModeItem(
                    playlistAddingMode = ItemListView.PlaybackTiming.LATER,
                    icon = R.drawable.add_later_on_2,
                    _title = R.string.fragment_item_list_contents_playlist_adding_mode_later
                )
            )
            if (showDetailItem) {
                it.add(MenuItem2.SongDetailItem)
            }

            // canShow decides whether the row exists at all; canUse only decides in bind whether
            // it is enabled.
            if (transferUsbMenuState.canShow) {
                it.add(MenuItem2.UsbTransferItem(transferUsbMenuState))
            }
            // File operation and download are always added together. Download's enabled state
            // comes from isLocal.canUse, even when isLocal.canShow is false.
            if (showFileOp) {
                it.add(MenuItem2.FileOpItem)
                it.add(MenuItem2.DownloadItem(isLocal))
            }
            // Delete-download does not depend on showFileOp, so it can appear without the download
            // row.
            if(isLocal.canShow){
                it.add(MenuItem2.DeleteDownloadItem(isLocal))
            }
        }

        /**
         * Holds one callback; a later setListener call replaces the earlier one.
         */
        private var listener: ((MenuItem2) -> Unit)? = null

        override fun getItemCount(): Int = items.size

        private fun dispatchClick(item: MenuItem2, view: View) {
            listener?.invoke(item)
        }

        override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
            val item = items[position]
            holder.bind(context, item)
            // A new listener is set on every bind, replacing the one left by the item this
            // recycled holder showed before, so a tap reports the item now bound. A disabled row
            // does not deliver touch clicks, so disabled entries never reach dispatchClick.
            holder.itemView.setOnClickListener {
                dispatchClick(item, it)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
            val view = inflater.inflate(R.layout.parts_fragment_contents_list_song_menu_dialog_item, parent, false)
            return MenuItemViewHolder(view)
        }

        fun setListener(listener: (MenuItem2) -> Unit) {
            this.listener = listener
        }
    }

    private class MenuItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val icon = itemView.findViewById<ImageView>(R.id.menu_dialog_item_icon_image_view)

        private val title: TextView = itemView.findViewById(R.id.menu_dialog_item_title_text_view)

        /**
         * Holders are recycled, so bind first restores the enabled state and default text colour;
         * otherwise a row that last showed a disabled item would keep grey text. The USB, download
         * and delete-download branches set the title themselves and return early; the other items
         * fall through to the shared title step at the end.
         */
        fun bind(
            context: Context,
            item: MenuAdapter.MenuItem2
        ) {
            itemView.isEnabled = true
            title.setTextColor(ContextCompat.getColor(context, R.color.colorMenuDialogItemText))
            when (item) {
                is MenuAdapter.MenuItem2.ModeItem -> {
                    icon.setImageResource(item.icon)
                }
                is MenuAdapter.MenuItem2.UsbTransferItem -> {
                    // Cleared so a mode icon from a recycled holder does not stay on a row that
                    // has none.
                    icon.setImageDrawable(null)

                    title.setText(item.title)
                    // The text colour follows the enabled flag just set: with canUse false the row
                    // is disabled and gets the disabled-text colour.
                    itemView.isEnabled = item.transferUsbMenuState.canUse

                    title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (itemView.isEnabled) R.color.colorMenuDialogItemText else R.color.colorMenuDialogDisabledItemText
                        )
                    )
                    return
                }
                is MenuAdapter.MenuItem2.DeleteDownloadItem -> {
                    icon.setImageDrawable(null)

                    title.setText(item.title)
                    // Same rule as the USB row, with isLocal.canUse deciding whether the row is
                    // enabled.
                    itemView.isEnabled = item.isLocal.canUse

                    title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (itemView.isEnabled) R.color.colorMenuDialogItemText else R.color.colorMenuDialogDisabledItemText
                        )
                    )
                    return
                }
                is MenuAdapter.MenuItem2.DownloadItem -> {
                    icon.setImageDrawable(null)

                    title.setText(item.title)
                    // Uses isLocal.canUse as well, so download and delete-download are enabled or
                    // disabled together.
                    itemView.isEnabled = item.isLocal.canUse

                    title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (itemView.isEnabled) R.color.colorMenuDialogItemText else R.color.colorMenuDialogDisabledItemText
                        )
                    )
                    return
                }
                is MenuAdapter.MenuItem2.SongDetailItem,MenuAdapter.MenuItem2.FileOpItem -> {
                    icon.setImageDrawable(null)
                }
            }

            // Reached only by mode, detail and file-operation rows, which keep the default enabled
            // state and colour set above.
            title.setText(item.title)
        }
    }
}
