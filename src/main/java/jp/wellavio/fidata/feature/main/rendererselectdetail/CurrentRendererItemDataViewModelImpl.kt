/*
 * Turns the player controller's current-renderer stream into LiveData and passes renderer choices
 * back to it as connect requests. The LiveData is built lazily on first read. That read subscribes
 * once, does the work on the io scheduler, converts each device option and delivers the result on
 * the main thread. The subscription and every connect call are kept in one CompositeDisposable,
 * which is cleared when the ViewModel is cleared.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import javax.inject.Inject
import jp.wellavio.fidata.feature.main.wizard.selectrenderer.RendererItemData as RendererDevice
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class CurrentRendererItemDataViewModelImpl @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(),
    CurrentRendererItemDataViewModel {

    /**
     * Because of by lazy, the subscription starts only on the first read, and later reads return
     * the same LiveData. disposables is declared below but set during construction, so it already
     * exists when this block first runs.
     */
    override val currentRendererItemDataLiveData: LiveData<Option<RendererDevice>> by lazy {
        val liveData = MutableLiveData<Option<RendererDevice>>()
        val disposable: Disposable =
            fidataControllerRepository.getCurrentRenderer().subscribeOn(schedulerProvider.io())
                .map(::toRendererOption).observeOn(schedulerProvider.mainThread())
                .subscribe { postOption(liveData, it) }
        disposable.addTo(disposables)
        liveData
    }

    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun setCurrentRendererDevice(renderer: RendererDevice?) {
        val disposable: Disposable =
            fidataControllerRepository.connectDevice(renderer?.device)
                .subscribeOn(schedulerProvider.io())
                .subscribeBy(onError = { })
        disposable.addTo(disposables)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * A Some carrying a device is wrapped as a RendererDevice. Anything else gives null to
     * Option.of.
     */
    private fun toRendererOption(option: Option<OHDevice>): Option<RendererDevice> {
        return Option.of((option as? Option.Some<OHDevice>)?.value?.let(::RendererDevice))
    }

    private fun postOption(
        liveData: MutableLiveData<Option<RendererDevice>>,
        option: Option<RendererDevice>
    ) {
        // Assigning value directly requires the main thread, which the observeOn above supplies.
        liveData.value = option
    }
}
