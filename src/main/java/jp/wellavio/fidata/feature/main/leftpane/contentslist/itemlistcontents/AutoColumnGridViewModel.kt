/*
 * Keeps the grid's item count (the scale) in ScaleRepository and exposes it as LiveData. The
 * repository is read on the io scheduler and the value is delivered on the main thread.
 * setItemCount only writes, so gridScaleData changes only when observeScale emits. All
 * subscriptions are disposed in onCleared.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import app.core.SchedulerProvider
import app.preferences.ScaleRepository

class AutoColumnGridViewModel @Inject constructor(
    private val autoColumnGridViewScaleRepository: ScaleRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), ItemCountHolder {

    private val disposables = CompositeDisposable()

    /**
     * Lazy, so the repository subscription starts on the first call to getItemCountLive and not
     * when the object is built.
     */
    private val gridScaleData: LiveData<Int> by lazy {
        MutableLiveData<Int>().also {
            autoColumnGridViewScaleRepository.observeScale()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { scale ->
                    it.value = scale
                }
                .addTo(disposables)
        }
    }

    override fun setItemCount(count: Int) {
        autoColumnGridViewScaleRepository.setScale(count)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe()
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    override fun getItemCountLive(): LiveData<Int> {
        return gridScaleData
    }

}
