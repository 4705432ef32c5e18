/*
 * Tells observers through LiveData whether a dialog must be shown, using
 * DialogNecessityRepository, and stores the user's choice back to it. A load runs on the io
 * scheduler, is delivered on the main thread, and is wrapped with the caller's extraData and
 * shuffle so the observer can resume the action that asked. Every subscription is held in one
 * CompositeDisposable that is disposed in onCleared.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.DialogNecessityRepository
import app.result.Result
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

class NewPlaylistAttentionViewModel @Inject constructor(
    private val newPlaylistAttentionDialogRepository: DialogNecessityRepository,
    private val schedulerProvider: SchedulerProvider
    ) : ViewModel(), NecessityDialogViewModel {

    private val disposables = CompositeDisposable()

    private val mutableResult = MutableLiveData<Result<NecessityDialogViewModel.NecessityOfShowingDialogResult>>()

    private val result: LiveData<Result<NecessityDialogViewModel.NecessityOfShowingDialogResult>> = mutableResult

    // Public API

    override val necessityResult: LiveData<Result<NecessityDialogViewModel.NecessityOfShowingDialogResult>>
        get() = result

    // Overrides

    override fun onCleared() {
        // Disposing drops any query still running, so emitResult cannot run after the ViewModel is
        // cleared.
        disposables.dispose()

        super.onCleared()
    }

    // NecessityDialogViewModel - Public API

    override fun setShouldShowDialog(shouldShowDialog: Boolean) {
        // Neither handler does anything, so a failed write is ignored and nothing is emitted.
        newPlaylistAttentionDialogRepository
            .setNecessityOfShowingDialog(shouldShowDialog)
            .subscribeOn(schedulerProvider.io())
            .subscribe({ }, { })
            .addTo(disposables)
    }

    /**
     * On error nothing is emitted, so an observer waiting for a result does not get one.
     */
    override fun loadNecessityOfShowingDialog(extraData: Any, shuffle: Boolean) {
        newPlaylistAttentionDialogRepository
            .getNecessityOfShowingDialog(true)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe({ isNecessary ->
                emitResult(extraData, shuffle, isNecessary)
            }, { })
            .addTo(disposables)
    }

    // Private - Event issues

    private fun emitResult(extraData: Any?, shuffle: Boolean, necessary: Boolean) {
        // Setting value must happen on the main thread, which the observeOn above ensures;
        // LiveData keeps this value, so a newly attached observer receives the latest result
        // again.
        mutableResult.value = Result.success(
            NecessityDialogViewModel.NecessityOfShowingDialogResult(
                necessary,
                extraData,
                shuffle
            )
        )
    }
}
