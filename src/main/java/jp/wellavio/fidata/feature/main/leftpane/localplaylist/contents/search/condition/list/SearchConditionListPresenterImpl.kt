/*
 * Sits between the view and the view model. User actions become view-model calls or view
 * navigation, and two observers registered on ON_CREATE push changes into the view. searchCriteria
 * updates redraw the list and the option. A save result of Success goes to view.onSaved, and a
 * Failure closes the screen.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent

import javax.inject.Provider

import app.data.json.SmartPlaylistSearchCondition
import app.data.json.ConditionFilter as SmartPlaylistSearchCriteria
import app.result.Result

class SearchConditionListPresenterImpl(
        private val view: SearchConditionListView,
        private val viewModel: SearchConditionListViewModel,
        private val defaultSearchConditionProvider: Provider<SmartPlaylistSearchCondition>
) : SearchConditionListPresenter {
    override fun addDefaultCondition(): Boolean {
        viewModel.addCondition(defaultSearchConditionProvider.get())
        // Always true, so the toolbar treats the add click as consumed.
        return true
    }

    override fun onConditionClicked(condition: SmartPlaylistSearchCondition) {
        view.openCondition(condition)
    }

    override fun onSave() {
        // skip when no criteria are loaded or a save is still in progress
        if (viewModel.searchCriteria.value == null ||
                viewModel.saveResult.value is Result.InProgress) {
            return
        }
        viewModel.save()
    }

    override fun onSearchOptionClicked(searchOption: SmartPlaylistSearchCriteria.MatchMode) {
        view.showOptionDialog(searchOption)
    }

    override fun onCancelClicked() {
        view.close()
    }

    override fun onOptionChanged(searchOption: SmartPlaylistSearchCriteria.MatchMode) {
        viewModel.updateSearchOption(searchOption)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeSaveResult(owner: LifecycleOwner) {
        // only results that differ from the one present when observing started are handled
        viewModel.saveResult.observe(owner, object : Observer<Result<Unit>> {
            // Holds the value present when observation starts, because LiveData delivers that
            // value at once and an old result must not trigger onSaved or close again.
            private var previousValue: Result<Unit>? = viewModel.saveResult.value
            override fun onChanged(value: Result<Unit>?) {
                // Compares references, so the same result object delivered again is ignored.
                // InProgress and other states do nothing.
                if (previousValue !== value) {
                    when (value) {
                        is Result.Success -> {
                            view.onSaved()
                        }
                        is Result.Failure -> {
                            view.close()
                        }
                        else -> Unit
                    }
                }
                // Updated for every delivery, including ignored ones, so each result is acted on
                // at most once.
                previousValue = value
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeSearchCriteria(owner: LifecycleOwner) {
        viewModel.searchCriteria.observe(owner, Observer<SmartPlaylistSearchCriteria> {
            // Null criteria are skipped. Otherwise the conditions are shown first and then the
            // match mode.
            it?.let {
                view.showConditions(it.conditions)
                view.showSearchOption(it.option)
            }
        })
    }
}
