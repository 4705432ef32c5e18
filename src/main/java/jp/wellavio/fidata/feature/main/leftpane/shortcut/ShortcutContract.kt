/*
 * Declares the state contract for shortcuts: a live list with its current selection, plus calls to
 * replace the list or select one item.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut

import androidx.lifecycle.LiveData

interface ShortcutContract {
    data class ShortcutItemData(
        val serverDeviceUdn: String,
        override val title: String,
        override val objectId: String,
        override val isCDContainer: Boolean
    ) : ShortcutDisplay.ShortcutItemInfo

    /**
     * Emits the full list paired with the selected item; the second value may be null.
     */
    val itemsLiveData: LiveData<Pair<List<ShortcutItemData>, ShortcutItemData?>>

    fun setItems(list: List<ShortcutItemData>)
    fun selectItem(selectedContainer: ShortcutItemData)
}
