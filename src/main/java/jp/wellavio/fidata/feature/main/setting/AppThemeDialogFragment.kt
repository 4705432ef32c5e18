/*
 * Shows a single-choice dialog with the two themes and starts with the theme given to newInstance
 * already checked. When OK is pressed, it reports the chosen AppTheme to a listener. onAttach gets
 * the listener from the parent fragment and onDetach clears it, so callbacks only go out while the
 * dialog is attached. The checked row is kept as an index in selectedIndex. That index is saved in
 * onSaveInstanceState and read back in onCreateDialog, so a choice made before recreation is kept.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.AppTheme

class AppThemeDialogFragment : BaseDialogFragment() {

    interface AppThemeListener : DialogProvider {
        fun onThemeSelected(theme: AppTheme)
        fun onDialogCancelled()
    }

    private var listener: AppThemeListener? = null
    /**
     * Row order of the dialog, which selectedIndex indexes. For example, index 1 is THEME_WHITE.
     */
    private val themes = listOf(AppTheme.THEME_BLACK, AppTheme.THEME_WHITE)
    private var selectedIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val currentValue: AppTheme
        selectedIndex = if (savedInstanceState == null) {
            // On first creation the theme comes from the arguments. indexOf gives -1 for a theme
            // not in the list, and then no row is checked.
            currentValue = arguments!!.get(KEY_CURRENT_VALUE) as AppTheme
            themes.indexOf(currentValue)
        } else {
            // After recreation the saved index wins over the arguments, with 0 (THEME_BLACK) as
            // the fallback.
            savedInstanceState.getInt(KEY_CURRENT_VALUE, 0)
        }

        val context = context!!
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(R.string.fragment_setting_page_main_setting_theme)

        val displayNames:List<String> = themes.map {alertDialogBuilder.context.getString(it.themeNameRes)}
        // Each tap only updates selectedIndex. The listener hears nothing until OK, so tapping row
        // 0 and then OK delivers THEME_BLACK.
        alertDialogBuilder.setSingleChoiceItems(displayNames.toTypedArray(), selectedIndex) { _, pos ->
            selectedIndex = pos
        }

        alertDialogBuilder.setPositiveButton(android.R.string.ok) { _, _ ->
            this.listener?.onThemeSelected(this.themes[selectedIndex])
        }
        // A null listener only dismisses the dialog. onCancel does not run for this button, so
        // onDialogCancelled fires only on back press or a touch outside.
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null)

        return alertDialogBuilder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_CURRENT_VALUE, selectedIndex)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parentFragment = this.parentFragment
        // The parent fragment supplies the listener for this dialog class
        val dialog = if (parentFragment is DialogFactory) {
            parentFragment.createDialog(AppThemeDialogFragment::class.java)
        } else {
            null
        }
        // The as? cast leaves the listener null when the parent is not a DialogFactory or returns
        // another type. The ?. calls are then skipped.
        listener = dialog as? AppThemeListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDialogCancelled()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object AppThemeDialogFactory {
        private const val KEY_CURRENT_VALUE = "KEY_CURRENT_VALUE"

        fun newInstance(currentTheme: AppTheme): AppThemeDialogFragment {
            val fragment = AppThemeDialogFragment()
            // The enum is stored in the arguments Bundle and read back in onCreateDialog with a
            // cast to AppTheme.
            val args = bundleOf(KEY_CURRENT_VALUE to currentTheme)
            fragment.arguments = args
            return fragment
        }
    }
}
