/*
 * Shows a number picker for a percentage from 0 to 100 inside an alert dialog and reports the
 * chosen value to a listener. The listener is looked up in onAttach through the parent fragment's
 * DialogFactory and cleared in onDetach, so results reach it only while the dialog is attached.
 * The starting value comes from the newInstance arguments on first creation and from the saved
 * state after that. Picker changes update the field that onSaveInstanceState stores.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment

/**
 * ダイマーの設定をするためのダイアログ。
 */
internal class DimmerPercentageDialog : BaseDialogFragment() {

    companion object {

        /**
         * Bundle key shared by the newInstance argument and the saved instance state.
         */
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"

        /**
         * [DimmerPercentageDialog] のインスタンスを生成します。
         *
         * @param percentage 現在の割合です。[0, 100] の範囲で指定します。
         */
        fun newInstance(percentage: Int): DimmerPercentageDialog {
            val f = DimmerPercentageDialog()
            f.arguments = bundleOf(KEY_CURRENT_VALUE to percentage)
            return f
        }
    }

    private var listener: PercentageListener? = null
    /**
     * Follows the picker's current position so a recreated dialog reopens where the user left it;
     * 100 holds only until onCreateDialog replaces it.
     */
    private var percentage: Int = 100

    private fun onValueChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        percentage = newVal
    }

    /**
     * The result is read straight from the picker when OK is pressed, not from the percentage
     * field; the dialog interface and button index are ignored.
     */
    private fun submitValue(view: View, di: DialogInterface, i: Int) {
        listener?.onPercentageChosen(
            view.findViewById<NumberPicker>(app.resources.R.id.valuePicker)
                .value
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_VALUE, percentage)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = this.activity!!.layoutInflater
        val view = inflater.inflate(R.layout.fragment_setting_dialog_volume_limit, null, false)
        percentage = if (savedInstanceState == null) {
            // A dialog built without newInstance throws here, because the argument is
            // force-unwrapped and cast with no default.
            arguments!![KEY_CURRENT_VALUE] as Int
        } else {
            savedInstanceState.getInt(KEY_CURRENT_VALUE)
        }
        view.findViewById<NumberPicker>(app.resources.R.id.valuePicker)
            .apply {
                // The range is set before the value because NumberPicker clamps a new value to its
                // current bounds: with the default maximum of 0, a percentage of 70 set first
                // would become 0.
                maxValue = 100
                minValue = 0
                value = percentage
                setOnValueChangedListener { picker, oldVal, newVal ->
                    onValueChanged(picker, oldVal, newVal)
                }
            }
        view.findViewById<TextView>(app.resources.R.id.percentLabel)
            .apply {
                // This dialog and MaxVolumeDialog inflate the same layout; here the percent label
                // is shown.
                visibility = View.VISIBLE
            }
        val builder = AlertDialog.Builder(this.context!!).apply {
            setTitle(R.string.fragment_setting_page_volume_dimmer_percentage)
            setView(view)
            setPositiveButton(android.R.string.ok) { di, i ->
                submitValue(view, di, i)
            }
            // Cancel has no handler, so it only closes the dialog and sends no result.
            setNegativeButton(android.R.string.cancel, null)
        }
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a parent fragment implementing DialogFactory can supply the listener. If there is
        // none, or its product is not a PercentageListener, the listener stays null and every
        // callback is skipped.
        val created = parentFragment?.let { fragment ->
            (fragment as? BaseDialogFragment.DialogFactory)?.createDialog(DimmerPercentageDialog::class.java)
        }
        listener = created as? PercentageListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Reached on a cancel of the dialog, not through the OK button.
        listener?.onDismissed()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * ダイアログの結果通知インターフェイスです。
     */
    interface PercentageListener : BaseDialogFragment.DialogProvider {

        /**
         * ダイアログの表示をキャンセルした場合に呼び出されます。
         */
        fun onDismissed()

        /**
         * 割合が選択された場合に呼び出されます。
         */
        fun onPercentageChosen(percentage: Int)
    }
}
