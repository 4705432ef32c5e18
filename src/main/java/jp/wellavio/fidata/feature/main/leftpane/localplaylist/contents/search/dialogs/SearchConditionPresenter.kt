/*
 * Receives back-key presses from the search-condition dialog.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.dialogs

interface SearchConditionPresenter {

    fun onBackPressed()
}
