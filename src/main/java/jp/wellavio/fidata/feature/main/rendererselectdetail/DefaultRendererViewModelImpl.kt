/*
 * Keeps the current renderer and a stored default-renderer udn in step, in both directions.
 * syncDefaultRenderer saves the udn of each current renderer that differs from the stored one. For
 * each device list emitted, loadRendererDevices reads the current renderer once, finds the device
 * whose udn matches the stored default and connects to it. Each entry point runs at most once per
 * instance, guarded by its own flag. All subscriptions share one CompositeDisposable, which is
 * cleared in onCleared.
 */
package jp.wellavio.fidata.feature.main.rendererselectdetail

import javax.inject.Inject
import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import app.core.Option
import app.core.SchedulerProvider
import app.core.valueOrNull
import timber.log.Timber
import app.preferences.DeviceSelectionRepository
import app.preferences.PlayerController
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class DefaultRendererViewModelImpl @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider,
    private val defaultDeviceRepository: DeviceSelectionRepository
) : ViewModel(),
    DefaultRendererViewModel {

    /**
     * Set by the first syncDefaultRenderer call; later calls return without subscribing again.
     */
    private var rendererRequested = false
    private var rendererDeviceListRequested = false

    private val disposables: CompositeDisposable = CompositeDisposable()

    // Emits the current device's udn only when it differs from the stored default
    private fun toDefaultDeviceUdn(option: Option<OHDevice>): Observable<String> {
        // A None, or a device without a udn, also yields empty, so a missing renderer never
        // overwrites the stored default.
        return ((option as? Option.Some<OHDevice>)?.value?.udn).let { udn ->
            if (udn == null || udn == defaultDeviceRepository.getDefaultRendererDeviceUdn())
                Observable.empty()
            else
                Observable.just(udn)
        }
    }

    private fun observeCurrentDeviceWith(
        rendererDeviceList: List<OHDevice>
    ): Observable<Pair<List<OHDevice>, Option<OHDevice>>> {
        // take(1) reads the current renderer once for this device list. Without it the inner
        // stream would stay open, and each later renderer change would rerun selection against an
        // old list.
        return fidataControllerRepository.getCurrentRenderer()
            .take(1)
            .map { currentRendererDeviceOpt -> zipWithCurrentDevice(rendererDeviceList, currentRendererDeviceOpt) }
    }

    private fun zipWithCurrentDevice(
        rendererDeviceList: List<OHDevice>,
        currentRendererDeviceOpt: Option<OHDevice>
    ) = Pair(rendererDeviceList, currentRendererDeviceOpt)

    // Picks the listed default device; nothing is emitted when it is already current
    private fun pickDeviceToSelect(pair: Pair<List<OHDevice>, Option<OHDevice>>): Observable<Option<OHDevice>> {
        val deviceList = pair.first
        val currentRendererDevice = pair.second.valueOrNull()
        val defaultRendererDeviceUdn = defaultDeviceRepository.getDefaultRendererDeviceUdn()
        val deviceToSelect =
            deviceList.find { it.udn == defaultRendererDeviceUdn }
        // When no listed device has the stored udn, Option.None goes on to connectDevice(null).
        // For example, with list [A, B] and stored udn C, None is emitted.
        return if (deviceToSelect == null) {
            Observable.just(Option.None)
        } else {
            if (currentRendererDevice?.udn == deviceToSelect.udn) {
                Observable.empty()
            } else {
                Observable.just(Option.of(deviceToSelect))
            }
        }
    }

    private fun setCurrentRendererDevice(option: Option<OHDevice>): Observable<Option<OHDevice>> {
        // andThen emits the option only after the connect completes, so the log runs after
        // connecting. A connect error reaches the Timber.e handler instead.
        return fidataControllerRepository.connectDevice(option.valueOrNull())
            .andThen(Observable.just(option))
    }

    private fun logCurrentRendererDevice(option: Option<OHDevice>) {
        Timber.d("setCurrentRendererDevice ${(option.valueOrNull())?.friendlyName}")
    }

    private fun saveDefaultDevice(s: String) {
        defaultDeviceRepository.setDefaultRendererDeviceUdn(s)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    override fun loadRendererDevices() {
        if (rendererDeviceListRequested) {
            return
        }
        rendererDeviceListRequested = true

        // Every device list goes through the flatMap chain. An error at any step ends the whole
        // chain and is logged, and because the flag is already set, it is not retried.
        fidataControllerRepository.getRendererDevices()
            .flatMap(::observeCurrentDeviceWith)
            .flatMap(::pickDeviceToSelect)
            .flatMap(::setCurrentRendererDevice)
            .subscribeOn(schedulerProvider.io())
            .subscribe(::logCurrentRendererDevice) { Timber.e(it) }
            .addTo(disposables)
    }

    override fun syncDefaultRenderer() {
        if (rendererRequested) {
            return
        }
        rendererRequested = true

        // There is no take(1) here, so every later change of current renderer is checked and
        // saved, until onCleared.
        fidataControllerRepository.getCurrentRenderer()
            .subscribeOn(schedulerProvider.io())
            .flatMap(::toDefaultDeviceUdn)
            .subscribe(::saveDefaultDevice)
            .addTo(disposables)
    }
}
