package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.preferences.ScaleRepository
import app.core.SchedulerProvider
import h.a.j0.a

internal class GridScaleViewModelImpl(
        private val autoColumnGridViewScaleRepository: ScaleRepository,
        private val schedulerProvider: SchedulerProvider
) : ViewModel(), GridScaleViewModel {

    private val disposables = h.a.b0.a()

    /**
     * The value stays null until the repository first emits, so observers have to skip null.
     */
    override val gridScaleLiveData: LiveData<Int> by lazy {
        val mutableLiveData = MutableLiveData<Int>()
        val themeStream = autoColumnGridViewScaleRepository.observeScale()
                .q0(schedulerProvider.io2())
                .Z(schedulerProvider.mainThread2())
                .l0 { mutableLiveData.value = it }

        themeStream.a(disposables)
        mutableLiveData
    }

    override fun setGridScale(scale: Int) {
        // Registered with the same disposables that onCleared releases.
        autoColumnGridViewScaleRepository.setScale(scale)
                .w(schedulerProvider.io2())
                .q(schedulerProvider.mainThread2())
                .s()
                .a(disposables)
    }

    override fun onCleared() {
        disposables.d()
        super.onCleared()
    }
}
