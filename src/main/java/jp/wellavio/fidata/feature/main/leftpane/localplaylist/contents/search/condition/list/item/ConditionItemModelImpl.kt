/*
 * Edits one search condition held in a MutableLiveData supplied by the caller, so the caller sees
 * every change made here. Each update reads the current value with !!, so the LiveData must
 * already hold a condition, and then sets the result of copy(...) with only the one changed field.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.data.json.SmartPlaylistSearchCondition
import app.data.json.SmartPlaylistSearchCondition.SearchPredicate
import app.data.json.SmartPlaylistSearchCondition.SearchProperty
import java.util.Date

class ConditionItemModelImpl(
    private val mutableSearchCondition: MutableLiveData<SmartPlaylistSearchCondition>
) : ViewModel(), ConditionItemModel {

    override val searchCondition: LiveData<SmartPlaylistSearchCondition> = mutableSearchCondition

    override fun updatePredicate(predicate: SearchPredicate) {
        mutableSearchCondition.value = mutableSearchCondition.value!!.copy(
            predicate = predicate
        )
    }

    override fun updateProperty(property: SearchProperty) {
        val current = mutableSearchCondition.value!!
        // Predicates are remapped only when the property actually changes to RELEASE_YEAR:
        // switching to it with CONTAINS gives EQUALS and with NOT_CONTAINS gives NOT_EQUALS, any
        // other predicate stays, and choosing RELEASE_YEAR again leaves the predicate untouched.
        val resetPredicate = property == SearchProperty.RELEASE_YEAR && property != current.property
        mutableSearchCondition.value = current.copy(
            property = property,
            predicate = if (resetPredicate) {
                // 検索項目をリリース年に変更する場合は部分一致・部分不一致を一致・不一致に置き換える
                when (current.predicate) {
                    SearchPredicate.CONTAINS -> SearchPredicate.EQUALS
                    SearchPredicate.NOT_CONTAINS -> SearchPredicate.NOT_EQUALS
                    else -> current.predicate
                }
            } else current.predicate
        )
    }

    override fun updateStartOfAge(startOfAge: Date) {
        mutableSearchCondition.value = mutableSearchCondition.value!!.copy(
            startOfAge = startOfAge
        )
    }

    override fun updateKeyword(keyword: String) {
        mutableSearchCondition.value = mutableSearchCondition.value!!.copy(
            keyword = keyword
        )
    }

    override fun updateEnabled(enabled: Boolean) {
        // Reads through searchCondition, which is the same LiveData object as
        // mutableSearchCondition.
        mutableSearchCondition.value = searchCondition.value!!.copy(
            isEnabled = enabled
        )
    }

}
