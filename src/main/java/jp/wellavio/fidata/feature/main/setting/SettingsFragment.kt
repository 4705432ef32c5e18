/*
 * Hosts a stack of settings pages inside one dialog, with each page placed in R.id.settingPage by
 * the child fragment manager. The root SettingPageFragment is added without a back-stack entry.
 * showPage adds later pages with one. The toolbar's back arrow appears only while entries exist,
 * and the title comes from the top page's TransitionProvider. The back arrow, the back key and
 * goBack all pop one page, and the dialog is dismissed once nothing is left to pop.
 */
package jp.wellavio.fidata.feature.main.setting

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import jp.wellavio.fidata.R

class SettingsFragment : DialogFragment() {

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_setting, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    view?.findViewById<ImageButton>(R.id.cancel)!!.setOnClickListener {
      onCloseClicked()
    }

    view?.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
      onBackClicked()
    }

    // The back key is handled on release; the current page may consume it first
    dialog?.setOnKeyListener { _, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
        // The key is consumed on ACTION_UP whether or not it navigates. The top child page must be
        // a TransitionProvider; if its hasOverride() returns true, this dialog does not navigate.
        if (!(childFragmentManager.fragments.last() as TransitionProvider).hasOverride()) {
          updateToolbarTitle()
        }
        true
      }
      else {
        false
      }
    }

    // A tap outside the window does not close the settings. Only the close button or back
    // navigation does.
    dialog?.setCanceledOnTouchOutside(false)
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    // With isFullScreenDialog fixed at false, this style is not applied and the windowed branch in
    // onActivityCreated runs instead.
    if (isFullScreenDialog) {
      setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    return super.onCreateDialog(savedInstanceState)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    if (isWindowed) {
      // Makes the dialog window clear and full-size, so the inflated layout supplies all visible
      // framing.
      dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    if (savedInstanceState == null) {
      val settingPage = SettingPageFragment.newInstance()

      childFragmentManager.beginTransaction().apply {
        replace(R.id.settingPage, settingPage)
        // commitNow adds the root page synchronously, so fragments.last() below already finds it.
        commitNow()
      }
    }

    view?.findViewById<Toolbar>(R.id.toolbar)!!.apply {
      updateNavigationIcon(this, hasBackStackEntries)
      title = (childFragmentManager.fragments.last() as TransitionProvider).getTitle(this@SettingsFragment.context!!)
    }
  }

  private val isFullScreenDialog: Boolean = false

  private val isWindowed: Boolean
    get() = !isFullScreenDialog

  private val hasBackStackEntries: Boolean
    get() {
      // The root page has no entry, so a count of zero means the root is showing and no back arrow
      // is needed.
      return childFragmentManager.backStackEntryCount != 0
    }

  private fun onCloseClicked() {
    dismiss()
  }

  private fun onBackClicked() {
    updateToolbarTitle()
  }

  /**
   * Example: after one showPage the count is 1. Popping makes it 0, which removes the arrow and
   * shows the root's title. A second call has nothing to pop, so the dialog is dismissed.
   */
  private fun updateToolbarTitle() {
    // When Z0() returns false, dismiss() runs instead of refreshing the toolbar.
    if (childFragmentManager.popBackStackImmediate()) {
      view?.findViewById<Toolbar>(R.id.toolbar)!!.apply {
        updateNavigationIcon(this, hasBackStackEntries)
        title = (childFragmentManager.fragments.last() as TransitionProvider).getTitle(this@SettingsFragment.context!!)
      }
    }
    else {
      dismiss()
    }
  }

  /**
   * Public so that pages can trigger the same back navigation as the toolbar.
   */
  fun goBack() {
    updateToolbarTitle()
  }

  fun close() {
    dismiss()
  }

  private fun updateNavigationIcon(toolbar: Toolbar, enabled: Boolean) {
    toolbar.navigationIcon =
      if (enabled) {
        AppCompatResources.getDrawable(toolbar.context, R.drawable.ic_arrow_back_normal_control_color_24dp)
      }
      else {
        null
      }
  }

  fun showPage(fragment: Fragment, title: String) {
    // commit() is asynchronous, so the new page is not yet in fragments when the toolbar is
    // updated below. That is why the title is taken from the argument.
    childFragmentManager.beginTransaction().run {
      setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
      replace(R.id.settingPage, fragment)
      addToBackStack(null)
      commit()
    }

    view?.findViewById<Toolbar>(R.id.toolbar)!!.title = title

    // The arrow is always enabled here, because addToBackStack guarantees at least one entry once
    // the transaction runs.
    updateNavigationIcon(view?.findViewById(R.id.toolbar)!!, true)
  }

  companion object {
    fun newInstance(): SettingsFragment {
      return SettingsFragment()
    }
  }
}
