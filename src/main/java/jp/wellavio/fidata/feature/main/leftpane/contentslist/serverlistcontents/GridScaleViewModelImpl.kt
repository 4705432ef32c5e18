/*
 * Exposes the stored grid scale as LiveData and writes new values through the scale repository,
 * running repository work on the io scheduler and delivering results on the main thread.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.ScaleRepository
import app.core.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import javax.inject.Inject

internal class GridScaleViewModelImpl @Inject constructor(
        private val autoColumnGridViewScaleRepository: ScaleRepository,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), GridScaleViewModel {

    private val disposables = CompositeDisposable()

    /**
     * Subscribes on first access only; updates to the LiveData come from observeScale, not from
     * setGridScale directly.
     */
    override val gridScaleLiveData: LiveData<Int> by lazy {
        val mutableLiveData = MutableLiveData<Int>()
        val themeStream = autoColumnGridViewScaleRepository.observeScale()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { mutableLiveData.value = it }

        themeStream.addTo(disposables)
        mutableLiveData
    }

    /**
     * Each call adds one more disposable to the composite, which holds it until onCleared clears
     * them all.
     */
    override fun setGridScale(scale: Int) {
        autoColumnGridViewScaleRepository.setScale(scale)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe()
                .addTo(disposables)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
