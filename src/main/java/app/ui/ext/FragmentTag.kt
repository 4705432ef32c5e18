/*
 * Supplies the tag string used to look up a fragment of type T.
 */
package app.ui.ext

import androidx.fragment.app.Fragment

interface FragmentTag<out T : Fragment> {

    fun fragmentTagName(): String
}
