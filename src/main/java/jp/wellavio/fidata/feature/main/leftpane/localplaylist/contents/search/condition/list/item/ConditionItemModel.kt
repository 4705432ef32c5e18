/*
 * Contract for editing one search condition: a LiveData of the condition plus one update method
 * per editable field.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item

import androidx.lifecycle.LiveData
import app.data.json.SmartPlaylistSearchCondition
import app.data.json.SmartPlaylistSearchCondition.SearchPredicate
import app.data.json.SmartPlaylistSearchCondition.SearchProperty
import java.util.Date

interface ConditionItemModel {

    val searchCondition: LiveData<SmartPlaylistSearchCondition>

    fun updatePredicate(predicate: SearchPredicate)

    fun updateProperty(property: SearchProperty)

    /**
     * The presenter shows this date only when the property is RELEASE_YEAR.
     */
    fun updateStartOfAge(startOfAge: Date)

    fun updateKeyword(keyword: String)

    fun updateEnabled(enabled: Boolean)

}
