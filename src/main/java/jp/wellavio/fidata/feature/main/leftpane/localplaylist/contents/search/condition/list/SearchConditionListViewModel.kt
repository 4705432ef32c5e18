/*
 * Holds the state behind the condition list. searchCriteria holds the conditions and match mode on
 * screen, and saveResult reports save progress and outcome. The methods change the criteria or
 * start a save.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list

import androidx.lifecycle.LiveData

import app.data.json.SmartPlaylistSearchCondition
import app.data.json.ConditionFilter as SmartPlaylistSearchCriteria
import app.result.Result

interface SearchConditionListViewModel {
    fun addCondition(condition: SmartPlaylistSearchCondition)
    fun save()
    fun updateSearchOption(searchOption: SmartPlaylistSearchCriteria.MatchMode)
    val saveResult: LiveData<Result<Unit>>
    val searchCriteria: LiveData<SmartPlaylistSearchCriteria>
}
