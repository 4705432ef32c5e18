/*
 * Lets the user pick one of three LayoutPattern choices and reports the pick to a listener
 * supplied by the parent fragment's DialogFactory. newInstance stores the starting pattern in the
 * arguments, and onCreateDialog reads it into selectedLayout. Each row is a radio button plus a
 * clickable cell. A click on either one updates selectedLayout and re-syncs every radio button so
 * that only one stays checked. OK reports the checked row, Cancel only closes, and cancelling
 * calls onDismissed.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import io.reactivex.Observable
import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.common.BaseDialogFragment
import jp.wellavio.fidata.feature.main.LayoutPattern

class LayoutPatternDialog : BaseDialogFragment() {

  /**
   * This is a cold Observable over the three Layout rows, so each subscribe walks the list again.
   * It is built in onCreateDialog, which must run before selectLayout or the OK handler use it.
   */
  private lateinit var layoutInfosObservable: Observable<Layout>
  private var listener: LayoutPatternListener? = null
  private var selectedLayout: LayoutPattern = LayoutPattern.default

  /**
   * Ties a pattern to the radio button and cell that make up its row.
   */
  data class Layout(val layoutPattern: LayoutPattern, val radioButton: RadioButton, val cell: ConstraintLayout)

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)

    val view = activity!!.layoutInflater.inflate(R.layout.fragment_setting_layout_menu_dialog, null, false)

    /**
     * The arguments are read only on first creation. arguments!! throws if the dialog was not made
     * through newInstance.
     */
    if (savedInstanceState == null) {
      val bundle = arguments!!
      selectedLayout = bundle[KEY_INITIAL_LAYOUT] as LayoutPattern
    }

    layoutInfosObservable = Observable.fromIterable(
      listOf(
        Layout(LayoutPattern.TYPE_1, view.findViewById(R.id.radioLayout1), view.findViewById(R.id.cellLayout1)),
        Layout(LayoutPattern.TYPE_2, view.findViewById(R.id.radioLayout2), view.findViewById(R.id.cellLayout2)),
        Layout(LayoutPattern.TYPE_3, view.findViewById(R.id.radioLayout3), view.findViewById(R.id.cellLayout3)))
    )

    /**
     * Sets each row's initial checked state and sends clicks on both the button and the cell to
     * the same selectLayout.
     */
    layoutInfosObservable.subscribe({ x ->
      x.radioButton.isChecked = x.layoutPattern == selectedLayout

      x.radioButton.setOnClickListener {
        selectLayout(x)
      }
      x.cell.setOnClickListener {
        selectLayout(x)
      }
    })

    return AlertDialog.Builder(context!!).apply {
      setTitle(R.string.fragment_setting_page_main_setting_layout)
      setView(view)
      // Reads the result from the widgets, not from selectedLayout. If TYPE_2 is checked, the
      // filter yields that row. If nothing is checked, blockingFirst(null) gives null and TYPE_1
      // is reported.
      setPositiveButton(android.R.string.ok) { _, _ ->
        listener?.onLayoutSelected(layoutInfosObservable.filter({ x -> x.radioButton.isChecked }).blockingFirst(null)?.layoutPattern ?: LayoutPattern.TYPE_1)
      }
      setNegativeButton(android.R.string.cancel, null)
    }.create()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The listener stays null unless parentFragment is a DialogFactory whose createDialog result
    // is a LayoutPatternListener.
    listener = (parentFragment as? BaseDialogFragment.DialogFactory)?.createDialog(LayoutPatternDialog::class.java) as? LayoutPatternListener
  }

  override fun onCancel(dialog: DialogInterface) {
    super.onCancel(dialog)

    listener?.onDismissed()
  }

  /**
   * Clicking the third cell, for example, sets TYPE_3, checks radioLayout3, and unchecks the other
   * two buttons.
   */
  private fun selectLayout(layout: Layout) {
    selectedLayout = (layout.layoutPattern)
    layoutInfosObservable.subscribe({ x ->
      x.radioButton.isChecked = (x.layoutPattern == selectedLayout)
    })
  }

  override fun onDetach() {
    listener = null
    super.onDetach()
  }


  interface LayoutPatternListener : BaseDialogFragment.DialogProvider {
    fun onLayoutSelected(layoutPattern: LayoutPattern)
    fun onDismissed()
  }

  companion object {
    private const val KEY_DIALOG_TITLE = "KEY_DIALOG_TITLE"
    private const val KEY_INITIAL_LAYOUT = "KEY_INITIAL_LAYOUT"

    fun newInstance(title: String, currentLayout: LayoutPattern): LayoutPatternDialog {
      return LayoutPatternDialog().apply {
        arguments = bundleOf(
                KEY_DIALOG_TITLE to title,
                KEY_INITIAL_LAYOUT to currentLayout
        )
      }
    }
  }
}
