/*
 * Holds the callbacks the presenter uses to drive the condition list screen: redraw the conditions
 * and match mode, open a condition or the option dialog, close, and confirm a save. It also nests
 * the Validator and ConditionListener contracts.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list

import app.data.json.SmartPlaylistSearchCondition
import app.data.json.ConditionFilter as SmartPlaylistSearchCriteria

interface SearchConditionListView {
    interface Validator {
        fun isValid(): Boolean
    }

    interface ConditionListener {
        fun onConditionRemoved(condition: SmartPlaylistSearchCondition)
        fun onConditionSelected(condition: SmartPlaylistSearchCondition)
    }

    fun close()
    /**
     * Called only after a Success save result that was not already present when observation began.
     */
    fun onSaved()
    fun openCondition(condition: SmartPlaylistSearchCondition)
    fun showConditions(conditions: List<SmartPlaylistSearchCondition>)
    fun showOptionDialog(option: SmartPlaylistSearchCriteria.MatchMode)
    fun showSearchOption(option: SmartPlaylistSearchCriteria.MatchMode)
}
