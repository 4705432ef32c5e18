/*
 * Lists the user actions the condition list screen forwards. As a LifecycleObserver, an
 * implementation can react to the lifecycle of the owner it is added to.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list

import androidx.lifecycle.LifecycleObserver

import app.data.json.SmartPlaylistSearchCondition
import app.data.json.ConditionFilter as SmartPlaylistSearchCriteria

interface SearchConditionListPresenter : LifecycleObserver {
    fun onConditionClicked(condition: SmartPlaylistSearchCondition)
    fun onSave()
    fun onSearchOptionClicked(searchOption: SmartPlaylistSearchCriteria.MatchMode)
    fun onCancelClicked()
    fun onOptionChanged(searchOption: SmartPlaylistSearchCriteria.MatchMode)
    /**
     * The result is used as the toolbar's menu click result.
     */
    fun addDefaultCondition(): Boolean
}
