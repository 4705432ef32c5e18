/*
 * Operations the condition item presenter calls on its screen; it also inherits the list screen's
 * Validator. The presenter's observer uses showEnabled, showPropertySelection, showReleaseYear or
 * showKeywordText, and showPredicate, while its display* methods use showPredicateSelection,
 * showProperty, showStartOfAge and showKeyword.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item

import app.data.json.SmartPlaylistSearchCondition
import app.data.json.SmartPlaylistSearchCondition.SearchPredicate
import app.data.json.SmartPlaylistSearchCondition.SearchProperty
import java.util.Date
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListView

interface SearchConditionItemView : SearchConditionListView.Validator {

    fun removeItem()

    /**
     * Called on back press with the edited condition.
     */
    fun returnCondition(condition: SmartPlaylistSearchCondition)

    fun saveCondition(
        condition: SmartPlaylistSearchCondition
    )

    fun showPredicateSelection(predicate: SearchPredicate)

    fun showPropertySelection(property: SearchProperty)

    fun showReleaseYear(startOfAge: Date)

    fun showKeywordText(keyword: String)

    fun showProperty(property: SearchProperty)

    fun showPredicate(predicate: SearchPredicate)

    fun showEnabled(enabled: Boolean)

    fun showStartOfAge(startOfAge: Date)

    fun showKeyword(keyword: String)

}
