/*
 * Callbacks that drive the search-condition dialog's child screens.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs

interface SearchConditionListView {
    fun notifyConditionsChanged()
    fun goBack()
    fun close()

    fun showConditionItem(conditionId: String)
}
