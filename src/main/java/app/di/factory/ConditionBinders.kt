/*
 * Dagger providers for a search-condition item fragment, which edits one condition of a list owned
 * by its target fragment. Two providers reach the list view model in the target fragment's
 * ViewModelStore: one hands the item a detached copy of its condition, the other hands it a
 * listener that writes changes back. ViewModelProviders keys by class within a store, so both
 * reach the same list model instance. A third gives the item its own view model. The target
 * fragment and the condition id argument must be set before injection, or the non-null assertions
 * throw.
 */
package app.di.factory

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.data.json.SmartPlaylistSearchCondition
import dagger.Module
import dagger.Provides
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.ConditionListModelImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListView
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.ConditionItemModel
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.ConditionItemModelImpl
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment

@Module
abstract class ConditionBinders {

    companion object {

        // Copy of the condition with the fragment's id, taken from the target fragment's list model
        @Provides
        @JvmStatic
        fun findConditionById(
            fragment: SearchConditionItemFragment
        ): MutableLiveData<SmartPlaylistSearchCondition> {
            // No factory is passed, so this returns the ConditionListModelImpl already stored for
            // the target fragment, or has the default factory build one.
            val model = ViewModelProviders.of(fragment.targetFragment!!).get(ConditionListModelImpl::class.java)
            val conditionId = fragment.arguments!!.getString("KEY_CONDITION_ID")
            val criteria = model.searchCriteria.value!!
            // first throws NoSuchElementException when no condition matches. A missing argument
            // leaves conditionId null, so only a condition with a null id could match.
            val condition = criteria.conditions.first { it.id == conditionId }

            val currentCondition = MutableLiveData<SmartPlaylistSearchCondition>()
            // The item edits this copy, so the list model's criteria change only through the
            // listener below.
            currentCondition.value = condition.copy()
            return currentCondition
        }

        @Provides
        @JvmStatic
        fun createConditionListener(
            fragment: SearchConditionItemFragment
        ): SearchConditionListView.ConditionListener {
            val model = ViewModelProviders.of(fragment.targetFragment!!).get(ConditionListModelImpl::class.java)

            // The model is captured when the listener is provided, and every event goes straight
            // to it, so the list model is where conditions are changed or removed.
            return object : SearchConditionListView.ConditionListener {
                override fun onConditionSelected(condition: SmartPlaylistSearchCondition) {
                    model.updateCondition(condition)
                }

                override fun onConditionRemoved(condition: SmartPlaylistSearchCondition) {
                    model.removeCondition(condition)
                }
            }
        }

        @Provides
        @JvmStatic
        fun obtainConditionItemModel(
            fragment: SearchConditionItemFragment,
            viewModelFactory: ViewModelProvider.Factory
        ): ConditionItemModel {
            // Unlike the list model, this is keyed to the item fragment itself, so each item
            // fragment gets its own ConditionItemModelImpl, built by the injected factory.
            return ViewModelProviders.of(fragment, viewModelFactory).get(ConditionItemModelImpl::class.java)
        }
    }
}
