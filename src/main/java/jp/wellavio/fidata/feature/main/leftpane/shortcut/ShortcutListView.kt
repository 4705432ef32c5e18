/*
 * Contract for a lifecycle-aware view that shows shortcut items and handles clicks on them.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import androidx.lifecycle.LifecycleObserver

interface ShortcutListView : LifecycleObserver {
    fun showItems(list : List<ShortcutDisplay.ShortcutItemInfo>)
    fun onItemClick(item : ShortcutDisplay.ShortcutItemInfo)
}
