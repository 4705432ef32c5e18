/*
 * Keeps the smart playlist's search criteria, a ConditionFilter holding a list of conditions and a
 * match mode, as LiveData for the list screen, and writes them back through
 * SmartPlaylistRepository. Reading searchCriteria first subscribes to the stored criteria, adds a
 * default condition where needed and publishes the result. The update methods change that same
 * ConditionFilter in place and set it again. Every mutator and save() reads the value with !!, so
 * searchCriteria must be read and the repository must have emitted first.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.SmartPlaylistRepository
import app.data.json.ConditionFilter
import app.data.json.SmartPlaylistSearchCondition
import app.result.Result
import app.core.Option
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Provider

class ConditionListModelImpl(
    private val smartPlaylistRepository: SmartPlaylistRepository,
    private val schedulerProvider: SchedulerProvider,
    private val defaultSearchConditionProvider: Provider<SmartPlaylistSearchCondition>
) : ViewModel(), SearchConditionListViewModel {

    private val mutableSearchCriteria = MutableLiveData<ConditionFilter>()
    /**
     * Lazy so the subscription starts on first read and so disposables, declared below, is already
     * initialised when this runs; an eager initialiser here would see it still null.
     */
    override val searchCriteria: LiveData<ConditionFilter> by lazy {
        disposables += smartPlaylistRepository.observeSearchCriteria()
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy {
                // Both branches yield a ConditionFilter with at least one condition: a stored
                // filter with an empty list gets one default added in place, and no stored filter
                // becomes a new one with a single default under MATCH_ALL.
                when (it) {
                    is Option.Some -> it.value.also { current ->
                        if (current.conditions.isEmpty()) {
                            // 現在の検索条件が空の場合は新たなデフォルト条件を追加
                            current.addCondition(defaultSearchConditionProvider.get())
                        }
                    }
                    Option.None -> ConditionFilter(
                        conditions = listOf(defaultSearchConditionProvider.get()),
                        option = ConditionFilter.MatchMode.MATCH_ALL
                    )
                }.also {
                    // Runs on the main thread because of observeOn above, which setValue requires.
                    mutableSearchCriteria.value = it
                }
            }
        mutableSearchCriteria
    }

    private val mutableSaveResult = MutableLiveData<Result<Unit>>()
    override val saveResult: LiveData<Result<Unit>> = mutableSaveResult

    private val disposables = CompositeDisposable()

    override fun updateSearchOption(option: ConditionFilter.MatchMode) {
        // setValue notifies observers even when the same object is set again, which is how these
        // in-place edits reach the UI.
        mutableSearchCriteria.value!!.apply {
            this.option = option
        }.also {
            mutableSearchCriteria.value = it
        }
    }

    override fun addCondition(condition: SmartPlaylistSearchCondition) {
        mutableSearchCriteria.value!!.apply {
            addCondition(condition)
        }.also {
            mutableSearchCriteria.value = it
        }
    }

    fun removeCondition(condition: SmartPlaylistSearchCondition) {
        mutableSearchCriteria.value!!.apply {
            removeCondition(condition.id)
        }.also {
            mutableSearchCriteria.value = it
        }
    }

    fun updateCondition(condition: SmartPlaylistSearchCondition) {
        mutableSearchCriteria.value!!.apply {
            replaceCondition(condition)
        }.also {
            mutableSearchCriteria.value = it
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    override fun save() {
        val searchCriteria = mutableSearchCriteria.value!!
        // inProgress is published before subscribing; onCleared disposes a pending save, so after
        // clearing no success or failure arrives.
        mutableSaveResult.value = Result.inProgress()
        disposables += smartPlaylistRepository.saveSearchCriteria(searchCriteria)
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    mutableSaveResult.value = Result.failure("failed to save search criteria.", throwable)
                },
                onComplete = {
                    mutableSaveResult.value = Result.success(Unit)
                }
            )
    }
}
