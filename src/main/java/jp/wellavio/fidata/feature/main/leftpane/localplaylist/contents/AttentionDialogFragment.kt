package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.d_2
import jp.wellavio.fidata.R

class AttentionDialogFragment : d_2() {
    private var confirmListener: ConfirmListener? = null
    /**
     * If the object returned by x5() is not a ConfirmListenerProvider, confirmListener stays null
     * and OK does nothing.
     */
    override fun h6(context: Context) {
        super.h6(context)
        val listenerHolder = x5() as? ConfirmListenerProvider
        confirmListener = listenerHolder?.confirmListener
    }

    fun show(host: Fragment, tag: String) {
        super.f8(host.i5(), tag)
    }

    override fun k6(bundle: Bundle?) {
        super.k6(bundle)
        c8(false)
    }

    override fun X7(bundle: Bundle?): Dialog {
        val context = j5()!!
        val builder = androidx.appcompat.app.b.a(context)
        builder.p(R.layout.fragment_contents_list_new_playlist_attention_dialog)
        // Only OK is routed to the listener; Cancel closes the dialog without a callback.
        builder.k(android.R.string.ok) { dialog: DialogInterface, which: Int -> onConfirmClicked(dialog, which) }
        builder.h(android.R.string.cancel, null)
        return builder.a()
    }

    private fun onConfirmClicked(dialog: DialogInterface, which: Int) {
        val listener = confirmListener
        // If the checkbox can't be found, the confirmation reports false.
        listener?.onConfirm(V7()?.findViewById<CheckBox?>(R.id.checkbox)?.isChecked ?: false)
    }

    override fun s6() {
        // The listener is dropped here so the dialog no longer holds a reference to it.
        confirmListener = null
        super.s6()
    }

    interface ConfirmListenerProvider {
        val confirmListener: ConfirmListener?
    }

    interface ConfirmListener {
        fun onConfirm(isChecked: Boolean)
    }

    companion object {
        fun newInstance(): AttentionDialogFragment {
            return AttentionDialogFragment()
        }
    }
}
