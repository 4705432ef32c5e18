/*
 * Keeps the flip view's current pane in LiveData and mirrors its position into FlipViewStore.
 * setStatusValue updates the LiveData at once on the calling thread and then saves the position on
 * the io scheduler. refresh loads the stored position and sets the matching pane on the main
 * thread. One CompositeDisposable holds every save and load until onCleared disposes it.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.preferences.FlipViewStore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The pane the flip view shows: stored on each change and read back by refresh.
 */
class MainFlipViewPositionViewModel(
    private val mainFlipViewPositionRepository: FlipViewStore,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), StatusControl {

    private val disposables = CompositeDisposable()

    private val pane = MutableLiveData<FlipViewStore.Pane>()

    override val statusLive: LiveData<FlipViewStore.Pane> = pane

    override fun setStatusValue(status: FlipViewStore.Pane) {
        // Setting the same pane again neither notifies observers nor writes to the store.
        if (pane.value == status) return
        pane.value = status
        mainFlipViewPositionRepository.savePosition(status.position)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun refresh() {
        mainFlipViewPositionRepository.loadPosition()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe { position ->
                // A stored position that no pane has falls back to the default pane.
                pane.value = FlipViewStore.Pane.fromPosition(position) ?: FlipViewStore.Pane.default()
            }
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
