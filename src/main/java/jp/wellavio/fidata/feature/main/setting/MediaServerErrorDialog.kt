package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class MediaServerErrorDialog : BaseDialogFragment() {
    interface MediaServerErrorDialogListener : BaseDialogFragment.DialogProvider {
        fun onRetry()
        fun onCancelled()
    }

    companion object {
        fun newInstance() : MediaServerErrorDialog { return MediaServerErrorDialog() }
    }

    private var listener: MediaServerErrorDialogListener? = null

    /**
     * Does nothing if no listener was found at attach time.
     */
    private fun onPositiveClick(dialog: DialogInterface, see: Int) { listener?.onRetry()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the dialog is built while detached.
        return AlertDialog.Builder(context!!).apply {
            setMessage(getString(R.string.settings_media_server_cannot_access_media_library) + "\n\n"
                    + getString(R.string.settings_media_server_cannot_access_media_library_additional_info))
            setPositiveButton(R.string.settings) { dialog, which -> onPositiveClick(dialog, which) }
            setNegativeButton(android.R.string.cancel, null) }.create() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener stays null unless parentFragment is a DialogFactory and the object it creates is a
        // MediaServerErrorDialogListener. In that case both buttons and cancel do nothing.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(MediaServerErrorDialog::class.java) as? MediaServerErrorDialogListener }

    override fun onCancel(dialog: DialogInterface) { super.onCancel(dialog)
                                                     listener?.onCancelled() }

    /**
     * The listener is cleared before super.onDetach() so no callback reaches it afterwards.
     */
    override fun onDetach() { listener = null
                        super.onDetach() }
}
