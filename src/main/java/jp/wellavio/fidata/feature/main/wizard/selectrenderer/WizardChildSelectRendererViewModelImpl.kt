/*
 * Serves the selection screen from the PlayerController. selectRenderer asks the controller to
 * connect a device, and the two LiveData properties follow its current-renderer and renderer-list
 * streams. Each stream is subscribed on first access, on the io scheduler, and its values are set
 * on the main thread, as setValue requires. All subscriptions share one CompositeDisposable that
 * onCleared clears.
 */
package jp.wellavio.fidata.feature.main.wizard.selectrenderer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.DeviceSelectionRepository
import app.preferences.PlayerController
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject

class WizardChildSelectRendererViewModelImpl @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val defaultDeviceRepository: DeviceSelectionRepository,
    private val schedulerProvider: SchedulerProvider,
) : ViewModel(), WizardChildSelectRendererViewModel {

    override fun selectRenderer(renderer: RendererItemData) {
        // Runs on the io scheduler, and the result is not used here. The view changes only when
        // the current renderer changes.
        fidataControllerRepository.connectDevice(renderer.device)
            .subscribeOn(schedulerProvider.io())
            .subscribeBy(onError = { })
            .addTo(disposables)
    }

    /**
     * Each device becomes a new RendererItemData, and any value other than Some is published as
     * None.
     */
    override val selectionEvent: LiveData<Option<RendererItemData>> by lazy {
        MutableLiveData<Option<RendererItemData>>().also {
            fidataControllerRepository.getCurrentRenderer()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribe { device ->
                    when(device) {
                        is Option.Some -> it.value = Option.of(RendererItemData(device.value))
                        else -> it.value = Option.None
                    }
                }
                .addTo(disposables)
        }
    }

    override val renderers: LiveData<List<RendererItemData>> by lazy {
        MutableLiveData<List<RendererItemData>>().also {
            fidataControllerRepository.getRendererDevices()
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .map{ devices ->
                    devices.map { dev -> RendererItemData(dev)}
                }
                .subscribe{ renderers->
                    it.value = renderers
                }
                .addTo(disposables)
        }
    }
    /**
     * Declared after the lazy properties but ready in time, because their blocks run only on first
     * access, after construction.
     */
    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // clear() disposes every subscription, which stops the controller streams when the
        // ViewModel is cleared.
        disposables.clear()
        super.onCleared()
    }
}
