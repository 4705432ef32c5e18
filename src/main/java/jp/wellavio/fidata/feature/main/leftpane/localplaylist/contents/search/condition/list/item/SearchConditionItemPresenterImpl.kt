/*
 * Connects one condition item's view to its ConditionItemModel. Once attached to a lifecycle, it
 * observes the model's condition and redraws the whole item on each change. User events are
 * forwarded as model updates, which come back to the view through that observer. The display*
 * methods go straight to the view without touching the model.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item

import timber.log.Timber
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import app.data.json.SmartPlaylistSearchCondition.SearchPredicate
import app.data.json.SmartPlaylistSearchCondition.SearchProperty
import java.util.Date

internal class SearchConditionItemPresenterImpl(
    private val view: SearchConditionItemView,
    private val viewModel: ConditionItemModel
) : SearchConditionItemPresenter {

    /**
     * Runs when the owner reaches CREATED; the observer is tied to owner, so it stops when the
     * owner is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeSearchCondition(owner: LifecycleOwner) {
        viewModel.searchCondition.observe(owner, Observer {
            // A null condition is skipped, leaving the view as it was.
            it ?: return@Observer

            Timber.d("#observeSearchCondition($it)")

            view.showEnabled(it.isEnabled)

            // 検索項目
            view.showPropertySelection(it.property)

            // 検索項目ごとの入力欄
            when (it.property) {
                // Only one input field is shown: a date for RELEASE_YEAR and the keyword text for
                // every other property.
                SearchProperty.RELEASE_YEAR -> view.showReleaseYear(it.startOfAge)
                else -> view.showKeywordText(it.keyword)
            }

            // 検索条件
            view.showPredicate(it.predicate)
        })
    }

    override fun onRemoveRequested() {
        view.removeItem()
    }

    override fun onBackPressed(): Boolean {
        // Hands the current condition back to the view and always reports the press as handled;
        // the value must be non-null here.
        view.returnCondition(viewModel.searchCondition.value!!)
        return true
    }

    override fun onSaveRequested() {
        view.saveCondition(viewModel.searchCondition.value!!)
    }

    override fun onDisabledChanged(disabled: Boolean) {
        // The view reports a disabled flag, so it is inverted before it reaches the model.
        viewModel.updateEnabled(!disabled)
    }

    override fun onStartOfAgeChanged(startOfAge: Date) {
        viewModel.updateStartOfAge(startOfAge)
    }

    override fun onKeywordChanged(keyword: String) {
        viewModel.updateKeyword(keyword)
    }

    override fun onPropertyChanged(property: SearchProperty) {
        viewModel.updateProperty(property)
    }

    override fun onPredicateChanged(predicate: SearchPredicate) {
        viewModel.updatePredicate(predicate)
    }

    override fun onEnabledChanged(enabled: Boolean) {
        viewModel.updateEnabled(enabled)
    }

    override fun displayPredicate(predicate: SearchPredicate) {
        view.showPredicateSelection(predicate)
    }

    override fun displayProperty(property: SearchProperty) {
        view.showProperty(property)
    }

    override fun displayStartOfAge(startOfAge: Date) {
        view.showStartOfAge(startOfAge)
    }

    override fun displayKeyword(keyword: String) {
        view.showKeyword(keyword)
    }
}
