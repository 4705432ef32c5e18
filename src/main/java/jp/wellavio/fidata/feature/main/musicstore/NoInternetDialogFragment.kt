/*
 * Dialog that reports a missing internet connection and, on OK, notifies a listener supplied by
 * the parent fragment's dialog factory.
 */
package jp.wellavio.fidata.feature.main.musicstore

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class NoInternetDialogFragment : BaseDialogFragment() {

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is null when the parent is not a DialogFactory or its result is not a
        // Listener; OK then only dismisses the dialog.
        listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(NoInternetDialogFragment::class.java) as? Listener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Requires the fragment to be attached; the non-null assertion throws otherwise.
        val context : Context = context!!
        return AlertDialog.Builder(context).also { builder ->
            builder.setMessage(R.string.web_page_error_not_connect_to_internet)
            builder.setPositiveButton(android.R.string.ok, this::onOkClicked)
        }.create()
    }

    private fun onOkClicked(dialog: DialogInterface, which: Int) {
        listener?.onErrorDismissed()
    }

    override fun onCancel(dialog: DialogInterface) {
        // Cancelling by back press or by touching outside does not call onErrorDismissed; only the
        // OK button does.
        super.onCancel(dialog)
    }

    interface Listener : BaseDialogFragment.DialogProvider {
        fun onErrorDismissed()
    }

    companion object {
        fun newInstance(): NoInternetDialogFragment {
            return NoInternetDialogFragment()
        }
    }
}
