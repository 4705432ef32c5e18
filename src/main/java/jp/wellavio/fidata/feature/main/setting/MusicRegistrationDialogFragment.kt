/*
 * Shows a dialog with two numeric fields, a timeout and a count, pre-filled from the arguments
 * that newInstance sets. On OK the typed text is parsed and capped by digit count, then handed to
 * a callback that onAttach takes from the parent fragment. Cancelling reports onDismissed instead.
 * The callback is cleared in onDestroyView, so nothing is reported after that.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

class MusicRegistrationDialogFragment : BaseDialogFragment() {
    interface MusicRegistrationCallback : DialogProvider {
        fun onRegistrationResult(timeout: Int?, count: Int?)
        fun onDismissed()
    }

    private var callback: MusicRegistrationCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity!!.layoutInflater
        val view = inflater.inflate( R.layout.fragment_setting_dialog_registration_music, null, false)

        // Fields are seeded only on first creation, so a recreated dialog does not replace what
        // was typed with the original arguments.
        if (savedInstanceState == null) {
            // Both keys must hold an Int, so a fragment built other than through newInstance fails
            // here.
            val timeout = arguments!![KEY_CURRENT_VALUE_TIMEOUT] as Int
            view.findViewById<EditText>(R.id.shabondama_register_timeout).apply {
                setText(timeout.toString(), TextView.BufferType.EDITABLE)
            }

            val count = arguments!![KEY_CURRENT_VALUE_COUNT] as Int
            view.findViewById<EditText>(R.id.shabondama_register_count).apply {
                setText(count.toString(), TextView.BufferType.EDITABLE)
            }
        }

        val dialog = AlertDialog.Builder(context!!).apply {
            setTitle(R.string.fragment_setting_page_main_setting_music_registraton)
            setView(view)
            setPositiveButton(android.R.string.ok) { _, _ ->
                val timeout = view.findViewById<EditText>(R.id.shabondama_register_timeout).text.toString()
                    .let {
                        if (it.isNotEmpty()) {
                            // More than three characters becomes 999 without parsing. For example,
                            // "1234" gives 999 and "45" gives 45. "4a" gives null through
                            // toIntOrNull, and an empty field gives null too.
                            if (it.length <= 3) it.toIntOrNull() else 999
                        } else {
                            null
                        }
                    }
                val count = view.findViewById<EditText>(R.id.shabondama_register_count).text.toString()
                    .let {
                        if (it.isNotEmpty()) {
                            // Same rule with four characters and a cap of 9999, so "12345" gives
                            // 9999.
                            if (it.length <= 4) it.toIntOrNull() else 9999
                        } else {
                            null
                        }
                    }

                // Either value may be null, so the receiver must handle a blank or non-numeric
                // field.
                callback?.onRegistrationResult(timeout, count)
            }
            setNegativeButton(android.R.string.cancel, null)
        }.create()

        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback stays null, and results are dropped, when the parent is not a DialogFactory
        // or its createDialog result is not a MusicRegistrationCallback.
        callback = (parentFragment as? DialogFactory)
            ?.createDialog(MusicRegistrationDialogFragment::class.java) as? MusicRegistrationCallback
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        callback?.onDismissed()
    }

    override fun onDestroyView() {
        // Cleared together with the view, so no result or dismissal reaches the parent afterwards.
        callback = null
        super.onDestroyView()
    }

    companion object MusicRegistrationFactory {
        private const val KEY_CURRENT_VALUE_TIMEOUT = "KEY_CURRENT_VALUE_TIMEOUT"
        private const val KEY_CURRENT_VALUE_COUNT = "KEY_CURRENT_VALUE_COUNT"

        fun newInstance(timeout: Int, count: Int) =
            MusicRegistrationDialogFragment().apply {
                arguments = bundleOf(
                    KEY_CURRENT_VALUE_TIMEOUT to timeout,
                    KEY_CURRENT_VALUE_COUNT to count
                )
            }
    }
}
