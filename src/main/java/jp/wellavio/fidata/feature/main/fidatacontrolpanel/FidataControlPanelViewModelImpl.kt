/*
 * Finds the saved default device in the first list of server devices, publishes its status, and
 * fetches its locale, device and USB details. loadDevices runs the lookup on the io scheduler and
 * writes the status Result on the main thread. Resolving the status also starts the detail
 * request, which sets device and posts its own Result to the info LiveData. Both subscriptions
 * share one CompositeDisposable, which onCleared disposes.
 */
package jp.wellavio.fidata.feature.main.fidatacontrolpanel

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cache.provider.FidataDeviceApi
import app.preferences.DeviceSelectionRepository
import app.preferences.DimmerSettingsStore
import app.preferences.PlayerController
import app.result.Result
import app.result.observableToResult
import app.result.singleToResult
import app.core.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.IOException
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfo as DeviceInfo
import jp.wellavio.fidata.data.api.response.LocaleInfo
import jp.wellavio.fidata.data.api.response.UsbInfo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelViewModel.FidataDeviceInfo
import jp.wellavio.fidata.feature.main.fidatacontrolpanel.FidataControlPanelViewModel.FidataStatusData

class FidataControlPanelViewModelImpl @Inject constructor(
        private val schedulerProvider: SchedulerProvider,
        private val fidataControllerRepository: PlayerController,
        private val defaultDeviceRepository: DeviceSelectionRepository,
        private val discoveredFidataRepository: DimmerSettingsStore,
        private val fidataDeviceApi: FidataDeviceApi
) : ViewModel(), FidataControlPanelViewModel {
    /**
     * Holds the status and detail subscriptions so that onCleared can cancel any that are still
     * running.
     */
    private val disposables = CompositeDisposable()

    override fun loadDevices() {
        // take(1) keeps only the first device list, so later updates from the controller neither
        // re-resolve the status nor fire the detail request again.
        val d = fidataControllerRepository.getServerDevices()
                .subscribeOn(schedulerProvider.io())
                .take(1)
                .flatMap(::resolveDeviceStatus)
                .observableToResult()
                .observeOn(schedulerProvider.mainThread())
                .subscribe(::postDeviceStatus)
        d.addTo(disposables)
    }

    /**
     * Returns an empty stream when no device was saved, so nothing is posted and device is left
     * unchanged. Otherwise it emits one status, built from the live device or, if that is absent,
     * from the stored discovery data.
     */
    private fun resolveDeviceStatus(serverDevices: List<OHDevice>): ObservableSource<FidataStatusData> {
        fun convert2StatusData(device: OHDevice) =
                FidataStatusData(device.friendlyName, device.modelName, device)

        val lastUdn = defaultDeviceRepository.getLastFidataDeviceUdn()
        // Matches by udn and is null when the saved device is not in this list.
        val server = serverDevices.find { it.udn == lastUdn }

        fun convert2ObservableStatus(device: OHDevice): Observable<FidataStatusData> {
            return Observable.just(convert2StatusData(device))
        }

        fun convert2DiscoverdDevice(udn: String): Observable<FidataStatusData> {
            // Falls back to the names remembered from discovery. A udn missing from the map gives
            // a status with both names null, and the device is null in either case.
            val discoveredDeviceList = discoveredFidataRepository.dimmerSettings
            return Observable.just(FidataStatusData(discoveredDeviceList[udn]?.friendlyName, discoveredDeviceList[udn]?.modelName, null))
        }

        if (lastUdn == null) {
            return Observable.empty()
        }
        // Device info is loaded even when the device was not found, so that the failure is reported
        loadDeviceInfo(server)
        // Example: saved udn A with servers [A, B] gives A's names and A itself, while servers [B]
        // gives A's stored names and a null device.
        return server?.let(::convert2ObservableStatus) ?: convert2DiscoverdDevice(lastUdn)
    }

    private val mutableDeviceStatus: MutableLiveData<Result<FidataStatusData>> = MutableLiveData()
    override val deviceStatusData: LiveData<Result<FidataStatusData>> = mutableDeviceStatus

    private val mutableDeviceInfo: MutableLiveData<Result<FidataDeviceInfo>> = MutableLiveData()
    override val deviceInfoData: LiveData<Result<FidataDeviceInfo>> = mutableDeviceInfo

    /**
     * LiveData's value setter must run on the main thread, which is why both streams observe on
     * schedulerProvider.mainThread() before writing.
     */
    private fun postDeviceStatus(data: Result<FidataStatusData>) {
        mutableDeviceStatus.value = data
    }

    /**
     * Records device before requesting anything, so the presenter's URL actions follow it even
     * when it is null.
     */
    private fun loadDeviceInfo(device: OHDevice?) {
        this.device = device
        val deviceInfoRequest: Observable<Result<FidataDeviceInfo>> = device?.let {
            // zip waits for all three calls against the same location and fails as a whole if any
            // one of them fails.
            Single.zip(
                    fidataDeviceApi.getLocaleInfo(it.location),
                    fidataDeviceApi.getDeviceInfoAll(it.location),
                    fidataDeviceApi.getUsbInfo(it.location),
                    Function3<LocaleInfo, DeviceInfo, UsbInfo, FidataDeviceInfo> { localeInfo, deviceInfo, usbInfo ->
                        zipDeviceInfo(it, localeInfo, deviceInfo, usbInfo)
                    }
            ).singleToResult()
        } ?: Observable.just(Result.failure("Device not found.", IOException())) // the error itself is not used
        // For a null device the request is a ready-made failure, which the presenter turns into
        // showError.
        val run = deviceInfoRequest
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeBy(onNext = {
                    mutableDeviceInfo.value = it
                })
        run.addTo(disposables)
    }

    /**
     * Written only in loadDeviceInfo, and private set keeps writes inside this class.
     */
    override var device: OHDevice? = null
        private set

    /**
     * Disposing cancels pending lookups, so no result is written after the view model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Takes modelName from the device rather than from the API responses.
         */
        private fun zipDeviceInfo(device: OHDevice, localeInfo: LocaleInfo, deviceInfo: DeviceInfo, usbInfo: UsbInfo) =
                FidataDeviceInfo(device.modelName, localeInfo, deviceInfo, usbInfo)
    }
}
