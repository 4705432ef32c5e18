/*
 * Tracks the split bar through two sources. The stored value lives in a lazily created LiveData
 * that starts its store load on first access. The drag value is a plain field that getCount
 * prefers. A reset waits for the store, then publishes -1 and the one-shot dismiss event on the
 * main thread. All subscriptions end in onCleared.
 */
package jp.wellavio.fidata.feature.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.SchedulerProvider
import app.livedata.SingleLiveEvent
import app.preferences.SplitBarStore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * The split bar position of the two-pane view, in pixels from the left edge. setCount follows the
 * bar while it moves; setPendingValue stores it once the move ends; setProgress(-1) resets it, and
 * the reset comes back as a dismiss event.
 */
class TwoPaneSplitViewModel(
    private val twoPaneSplitViewPositionRepository: SplitBarStore,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), ProgressView {

    private val disposables = CompositeDisposable()
    /**
     * Set by setCount and cleared by every setProgress call, so a stale drag value cannot override
     * the LiveData in getCount.
     */
    private var position: Int? = null

    /**
     * Either setProgress or getProgressLiveData can be the first access that triggers the store
     * load.
     */
    private val progress: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>().also { liveData ->
            twoPaneSplitViewPositionRepository.loadPosition(-1)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { stored -> liveData.value = stored }
                .addTo(disposables)
        }
    }

    private val dismissEvents = SingleLiveEvent<Unit>()

    override fun setProgress(progress: Int) {
        position = null
        if (progress == -1) {
            twoPaneSplitViewPositionRepository.reset()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe {
                    // -1 is published only after the store reset completes, so observers never see
                    // -1 while the old value is still stored.
                    this.progress.value = -1
                    dismissEvents.value = Unit
                }
                .addTo(disposables)
        } else {
            this.progress.value = progress
        }
    }

    override fun getProgressLiveData(): LiveData<Int> = progress

    override fun setPendingValue(value: Int?) {
        if (value == null) return
        twoPaneSplitViewPositionRepository.savePosition(value)
            .subscribeOn(schedulerProvider.io())
            .subscribe()
            .addTo(disposables)
    }

    override fun getDismissEvents(): LiveData<Unit> = dismissEvents

    override fun setCount(count: Int) {
        position = count
    }

    /**
     * For example, after setCount(300) this returns 300. After setProgress(200) it returns 200. If
     * the progress is -1 or has no value yet, it returns null.
     */
    override fun getCount(): Int? = position ?: progress.value?.takeIf { it != -1 }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
