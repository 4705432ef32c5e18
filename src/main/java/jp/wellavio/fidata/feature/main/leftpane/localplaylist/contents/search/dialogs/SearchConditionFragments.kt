/*
 * Finds the top back-stack fragment by looking up the newest entry's name as a tag, so entries
 * must be named after their fragment's tag. An empty stack gives null.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.ui.ext.getBackStackEntryAtOrNull

fun currentChildFragment(fm: FragmentManager): Fragment? {
    return topBackStackFragment(fm)
}

private fun topBackStackFragment(fm: FragmentManager): Fragment? {
    val backStackEntry = fm.getBackStackEntryAtOrNull(fm.backStackEntryCount - 1)
    return if (backStackEntry != null) fm.findFragmentByTag(backStackEntry.name) else null
}
