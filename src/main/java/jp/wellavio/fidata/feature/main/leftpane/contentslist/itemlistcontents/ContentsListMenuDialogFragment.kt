/*
 * Shows a menu dialog of actions for one contents-list item, and decides from its argument Bundle
 * which rows are shown, hidden, enabled or disabled. In onAttach the listener is obtained by
 * asking the parent fragment, as a DialogFactory, to create one for this class. Each row click
 * forwards to one listener method and then dismisses the dialog. Cancelling reports onDismissed,
 * and onDetach drops the listener. Create it through newInstance, because onViewCreated
 * force-unwraps arguments and casts every key it reads.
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
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract.TransferUsbMenuState

class ContentsListMenuDialogFragment : BaseDialogFragment() {

    /**
     * Callbacks the host receives. A row click calls exactly one of them and then dismiss().
     * dismiss() does not go through onCancel, so onDismissed fires only when the dialog is
     * cancelled, not after a row was chosen.
     */
    interface ContentsListMenuListener : BaseDialogFragment.DialogProvider {
        fun onDismissed()
        fun onPlayAll()
        fun onAddToPlaylist()
        fun onShowArtistAlbum()
        fun onTransferToUsb()
        fun onCdAction()
        fun onTransferTarget()
        fun onTransferLocal()
    }

    /**
     * Stays null when there is no parent fragment, when the parent is not a DialogFactory, or when
     * its result is not a ContentsListMenuListener. In those cases every row only dismisses the
     * dialog.
     */
    private var listener: ContentsListMenuListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This must run before super, because the base onCreateDialog builds the dialog with the
        // theme that setStyle records.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // parentFragment is null when the dialog is shown directly by an activity, so no listener
        // is found then.
        listener = parentFragment?.let {
            (it as? BaseDialogFragment.DialogFactory)?.createDialog(
                ContentsListMenuDialogFragment::class.java
            ) as? ContentsListMenuListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_contents_list_container_menu_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if arguments were not set by newInstance. The title must have been stored as a
        // String.
        view.findViewById<TextView>(R.id.menuDialogTitle).text = arguments!!.get(ARGS_KEY_TITLE) as String
        view.findViewById<TextView>(R.id.menuPlay).setOnClickListener(::onPlayClick)
        view.findViewById<TextView>(R.id.menuAddToPlaylist).setOnClickListener(::onAddToPlaylistClick)
        val isArtistAlbum = arguments!!.get(ARGS_KEY_IS_ARTIST_ALBUM) as Boolean
        // When the flag is false the row is removed from the layout. When it is true only the
        // click is wired, and its visibility stays as the layout declares it.
        if (isArtistAlbum) {
            view.findViewById<TextView>(R.id.menuArtistAlbum).setOnClickListener(::onArtistAlbumClick)
        } else {
            view.findViewById<TextView>(R.id.menuArtistAlbum).visibility = View.GONE
        }
        val transferUsbMenuState = arguments!!.get(ARGS_KEY_TRANSFERUSB_MENU_STATE) as TransferUsbMenuState
        // There are three outcomes: canShow false hides the row; canShow true with canUse false
        // shows it disabled with no click handler; both true shows it enabled and clickable.
        if (transferUsbMenuState.canShow) {
            if (transferUsbMenuState.canUse) {
                view.findViewById<TextView>(R.id.menuTransferUsb).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.menuTransferUsb).isEnabled = true
                view.findViewById<TextView>(R.id.menuTransferUsb).setOnClickListener(::onTransferUsbClick)
            } else {
                view.findViewById<TextView>(R.id.menuTransferUsb).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.menuTransferUsb).isEnabled = false
            }
        } else {
            view.findViewById<TextView>(R.id.menuTransferUsb).visibility = View.GONE
        }
        // The colour follows isEnabled after the branch above. A hidden row keeps whatever enabled
        // state the layout gave it.
        view.findViewById<TextView>(R.id.menuTransferUsb).setTextColor(
            if (view.findViewById<TextView>(R.id.menuTransferUsb).isEnabled) {
                ContextCompat.getColor(context!!, R.color.colorMenuDialogItemText)
            } else {
                ContextCompat.getColor(context!!, R.color.colorMenuDialogDisabledItemText)
            }
        )

        // getBoolean yields false when the key is absent.
        val isCd = arguments!!.getBoolean(ARGS_KEY_IS_CD)
        val isTarget = arguments!!.getBoolean(ARGS_KEY_IS_TARGET)
        // CD mode runs after the USB block and overrides it. For example, canShow=true,
        // canUse=true and isCd=true leave the USB row GONE even though its click handler was
        // already attached.
        if (isCd) {
            view.findViewById<TextView>(R.id.menuCd).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.menuCd).setOnClickListener(::onCdClick)
            view.findViewById<TextView>(R.id.menuTransferUsb).visibility = View.GONE
            view.findViewById<TextView>(R.id.menuTransferTarget).visibility = View.GONE
            view.findViewById<TextView>(R.id.menuTransferLocal).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.menuCd).visibility = View.GONE
            // This state is read only outside CD mode. Its canUse enables both the target row and
            // the local row, but only the local row uses its canShow.
            val isLocal = arguments!!.get(ARGS_KEY_IS_LOCAL) as TransferUsbMenuState
            // The target row's visibility comes from isTarget, not from canShow. For example,
            // isTarget=true with canShow=false and canUse=true gives an enabled target row and a
            // hidden local row.
            if (isTarget) {
                if (isLocal.canUse) {
                    view.findViewById<TextView>(R.id.menuTransferTarget).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.menuTransferTarget).isEnabled = true
                    view.findViewById<TextView>(R.id.menuTransferTarget).setOnClickListener(::onTransferTargetClick)
                } else {
                    view.findViewById<TextView>(R.id.menuTransferTarget).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.menuTransferTarget).isEnabled = false
                }
            } else {
                view.findViewById<TextView>(R.id.menuTransferTarget).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.menuTransferTarget).setTextColor(
                if (view.findViewById<TextView>(R.id.menuTransferTarget).isEnabled) {
                    ContextCompat.getColor(context!!, R.color.colorMenuDialogItemText)
                } else {
                    ContextCompat.getColor(context!!, R.color.colorMenuDialogDisabledItemText)
                }
            )
            if (isLocal.canShow) {
                if (isLocal.canUse) {
                    view.findViewById<TextView>(R.id.menuTransferLocal).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.menuTransferLocal).isEnabled = true
                    view.findViewById<TextView>(R.id.menuTransferLocal).setOnClickListener(::onTransferLocalClick)
                } else {
                    view.findViewById<TextView>(R.id.menuTransferLocal).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.menuTransferLocal).isEnabled = false
                }
            } else {
                view.findViewById<TextView>(R.id.menuTransferLocal).visibility = View.GONE
            }
            view.findViewById<TextView>(R.id.menuTransferLocal).setTextColor(
                if (view.findViewById<TextView>(R.id.menuTransferLocal).isEnabled) {
                    ContextCompat.getColor(context!!, R.color.colorMenuDialogItemText)
                } else {
                    ContextCompat.getColor(context!!, R.color.colorMenuDialogDisabledItemText)
                }
            )
        }
    }

    /**
     * This is reached on back press or an outside touch. A row click has its own path through
     * dismiss().
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDismissed()
    }

    override fun onDetach() {
        // Cleared before super so that no callback reaches the host after detach.
        listener = null
        super.onDetach()
    }

    /**
     * The View parameter matches View.OnClickListener so these methods can be passed as
     * ::references. Each handler calls the listener before dismiss().
     */
    private fun onPlayClick(view: View) {
        listener?.onPlayAll()
        dismiss()
    }

    private fun onAddToPlaylistClick(view: View) {
        listener?.onAddToPlaylist()
        dismiss()
    }

    private fun onArtistAlbumClick(view: View) {
        listener?.onShowArtistAlbum()
        dismiss()
    }

    private fun onTransferUsbClick(view: View) {
        listener?.onTransferToUsb()
        dismiss()
    }

    private fun onCdClick(view: View) {
        listener?.onCdAction()
        dismiss()
    }

    private fun onTransferTargetClick(view: View) {
        listener?.onTransferTarget()
        dismiss()
    }

    private fun onTransferLocalClick(view: View) {
        listener?.onTransferLocal()
        dismiss()
    }

    companion object {
        /**
         * The keys are private, so newInstance is the only writer, and onViewCreated reads each
         * one back with the matching cast.
         */
        private const val ARGS_KEY_TITLE = "ARGS_KEY_TITLE"
        private const val ARGS_KEY_IS_ARTIST_ALBUM = "ARGS_KEY_IS_ARTIST_ALBUM"
        private const val ARGS_KEY_TRANSFERUSB_MENU_STATE = "ARGS_KEY_TRANSFERUSB_MENU_STATE"
        private const val ARGS_KEY_IS_CD = "ARGS_KEY_IS_CD"
        private const val ARGS_KEY_IS_TARGET = "ARGS_KEY_IS_TARGET"
        private const val ARGS_KEY_IS_LOCAL = "ARGS_KEY_IS_LOCAL"

        /**
         * bundleOf throws IllegalArgumentException for values it cannot store, so
         * TransferUsbMenuState must be a type a Bundle accepts, such as Serializable or
         * Parcelable.
         */
        @Suppress("LongParameterList")
        fun newInstance(
            title: String,
            isArtistAlbum: Boolean,
            transferUsbMenuState: TransferUsbMenuState,
            isCd: Boolean,
            isTarget: Boolean,
            isLocal: TransferUsbMenuState,
        ) = ContentsListMenuDialogFragment().apply {
            arguments = bundleOf(
                ARGS_KEY_TITLE to title,
                ARGS_KEY_IS_ARTIST_ALBUM to isArtistAlbum,
                ARGS_KEY_TRANSFERUSB_MENU_STATE to transferUsbMenuState,
                ARGS_KEY_IS_CD to isCd,
                ARGS_KEY_IS_TARGET to isTarget,
                ARGS_KEY_IS_LOCAL to isLocal,
            )
        }
    }
}
