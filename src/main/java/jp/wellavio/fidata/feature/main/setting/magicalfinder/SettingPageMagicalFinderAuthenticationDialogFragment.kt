/*
 * Shows a password prompt and reports the result to a listener supplied by the parent fragment. In
 * onAttach, a parent that is a BaseDialogFragment.DialogFactory is asked to createDialog for this
 * class, and the result is kept only if it is an AuthenticationDialogListener. Otherwise the
 * listener stays null and the buttons do nothing. OK passes the password field's text to
 * onPasswordEntered, while both the Cancel button and a dialog cancel call onCancelled. The
 * listener is dropped in onDetach.
 */
package jp.wellavio.fidata.feature.main.setting.magicalfinder

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class SettingPageMagicalFinderAuthenticationDialogFragment : BaseDialogFragment() {

    private var listener: AuthenticationDialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The OK handler captures this inflated view, so the password is read when OK is clicked,
        // not when the dialog is built.
        val v = View.inflate(context!!, R.layout.fragment_setting_magical_finder_authentication_dialog, null)


        val dialog: AlertDialog.Builder = AlertDialog.Builder(context!!).apply {
            setTitle(R.string.settings_magical_finder_login_dialog_title)
            setView(v)
            setPositiveButton(android.R.string.ok) { diag, which -> onPositiveClick(v, diag, which) }
            setNegativeButton(android.R.string.cancel) { diag, which -> onNegativeClick(diag, which) }
        }

        return dialog.create()
    }

    private fun onPositiveClick(v: View, diag: DialogInterface, which: Int) {
        listener?.onPasswordEntered(v.findViewById<EditText>(R.id.password).text.toString())
    }

    private fun onNegativeClick(diag: DialogInterface, which: Int) {
        listener?.onCancelled()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val dialogFactory = parentFragment as? BaseDialogFragment.DialogFactory
        listener = dialogFactory?.createDialog(SettingPageMagicalFinderAuthenticationDialogFragment::class.java) as? AuthenticationDialogListener
    }

    /**
     * This runs when the dialog is cancelled, for example with the back key, not when a button is
     * clicked. It and onNegativeClick therefore cover separate paths to onCancelled.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object Factory {
        fun create(): SettingPageMagicalFinderAuthenticationDialogFragment {
            return SettingPageMagicalFinderAuthenticationDialogFragment()
        }
    }

    interface AuthenticationDialogListener : BaseDialogFragment.DialogProvider {
        fun onCancelled()
        fun onPasswordEntered(password: String)
    }
}
