/*
 * Dialog fragment base with show overloads taking a host: a fragment host uses its child fragment
 * manager, so the dialog belongs to that fragment.
 */
package jp.wellavio.fidata.feature.common

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

abstract class BaseDialogFragment : DialogFragment() {

  interface DialogFactory {
    fun createDialog(dialogClass: Class<out BaseDialogFragment>): BaseDialogFragment.DialogProvider
  }

  interface DialogProvider

  fun show(host: Fragment, tag: String) {
    super.show(host.childFragmentManager, tag)
  }

  fun show(host: Activity, tag: String) {
    // The host must be an AppCompatActivity, or this cast throws ClassCastException.
    super.show((host as AppCompatActivity).supportFragmentManager, tag)
  }

}
