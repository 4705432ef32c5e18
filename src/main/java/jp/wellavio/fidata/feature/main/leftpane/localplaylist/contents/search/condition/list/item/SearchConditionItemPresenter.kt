/*
 * Presenter contract for one condition item: the on* methods take user input from the view, the
 * display* methods push single values to it, and as a LifecycleObserver it can be attached to a
 * lifecycle.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item

import androidx.lifecycle.LifecycleObserver
import app.data.json.SmartPlaylistSearchCondition.SearchPredicate
import app.data.json.SmartPlaylistSearchCondition.SearchProperty
import java.util.Date

interface SearchConditionItemPresenter : LifecycleObserver {

    fun onRemoveRequested()

    /**
     * Returns whether the back press was consumed.
     */
    fun onBackPressed(): Boolean

    fun onSaveRequested()

    fun onDisabledChanged(disabled: Boolean)

    fun onStartOfAgeChanged(startOfAge: Date)

    fun onKeywordChanged(keyword: String)

    fun onPropertyChanged(property: SearchProperty)

    fun onPredicateChanged(predicate: SearchPredicate)

    fun onEnabledChanged(enabled: Boolean)


    fun displayPredicate(predicate: SearchPredicate)

    fun displayProperty(property: SearchProperty)

    fun displayStartOfAge(startOfAge: Date)

    fun displayKeyword(keyword: String)

}
