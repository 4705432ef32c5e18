/*
 * Lets the user pick a maximum volume from 0 to 100 in an alert dialog and reports it to a
 * listener. The listener comes from the parent fragment's DialogFactory in onAttach and is dropped
 * in onDetach. The initial value is taken from the arguments the first time and from the saved
 * state on recreation. Every picker change is copied into a field so it can be saved.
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
 * ボリュームの最大値を設定するためのダイアログ。
 */
internal class MaxVolumeDialog : BaseDialogFragment() {

    companion object {

        /**
         * Used for both the creation argument and the saved instance state.
         */
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"

        /**
         * [MaxVolumeDialog] のインスタンスを生成します。
         *
         * @param maxValue 現在の最大値です。[0, 100] の範囲で指定します。
         */
        fun newInstance(maxValue: Int): MaxVolumeDialog {
            val f = MaxVolumeDialog()
            f.arguments = bundleOf(KEY_CURRENT_VALUE to maxValue)
            return f
        }
    }

    private var listener: MaxVolumeListener? = null
    /**
     * Mirrors the picker's position for onSaveInstanceState; 100 is replaced in onCreateDialog
     * before use.
     */
    private var maxValue: Int = 100

    private fun onValueChanged(picker: NumberPicker, oldVal: Int, newVal: Int) {
        maxValue = newVal
    }

    /**
     * The reported value is the picker's value at the moment OK is pressed, not the field.
     */
    private fun submitValue(view: View, di: DialogInterface, i: Int) {
        listener?.onMaxValueChosen(
            view.findViewById<NumberPicker>(app.resources.R.id.valuePicker)
                .value
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_VALUE, maxValue)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = this.activity!!.layoutInflater
        val view = inflater.inflate(R.layout.fragment_setting_dialog_volume_limit, null, false)
        maxValue = if (savedInstanceState == null) {
            // Casting with no default means a dialog created without newInstance throws here.
            arguments!![KEY_CURRENT_VALUE] as Int
        } else {
            savedInstanceState.getInt(KEY_CURRENT_VALUE)
        }
        view.findViewById<NumberPicker>(app.resources.R.id.valuePicker)
            .apply {
                // Inside apply the picker is the nearest receiver, so maxValue here means the
                // picker's upper bound, not this dialog's field. The bounds are set before the
                // value so that value is not clamped by the default range.
                maxValue = 100
                minValue = 0
                // The label qualifier is needed to read the dialog's field; an unqualified
                // maxValue would read the picker's bound of 100.
                value = this@MaxVolumeDialog.maxValue
                setOnValueChangedListener { picker, oldVal, newVal ->
                    onValueChanged(picker, oldVal, newVal)
                }
            }
        view.findViewById<TextView>(app.resources.R.id.percentLabel)
            .apply {
                // The shared layout's percent label is hidden, so the picker shows a bare number.
                visibility = View.GONE
            }
        val builder = AlertDialog.Builder(this.context!!).apply {
            setTitle(R.string.fragment_setting_page_volume_max_value)
            setView(view)
            setPositiveButton(android.R.string.ok) { di, i ->
                submitValue(view, di, i)
            }
            // Cancel has no handler of its own and reports nothing.
            setNegativeButton(android.R.string.cancel, null)
        }
        return builder.create()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is whatever the parent's DialogFactory returns for this class; without a
        // parent factory, or if the product is not a MaxVolumeListener, it stays null and results
        // are dropped.
        val created = parentFragment?.let { fragment ->
            (fragment as? BaseDialogFragment.DialogFactory)?.createDialog(MaxVolumeDialog::class.java)
        }
        listener = created as? MaxVolumeListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Only a cancel of the dialog reaches onDismissed.
        listener?.onDismissed()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * ダイアログの結果通知インターフェイスです。
     */
    interface MaxVolumeListener : BaseDialogFragment.DialogProvider {

        /**
         * ダイアログの表示をキャンセルした場合に呼び出されます。
         */
        fun onDismissed()

        /**
         * 最大値が選択された場合に呼び出されます。
         */
        fun onMaxValueChosen(maxValue: Int)
    }
}
