/*
 * Backs the server detail screen by loading five sections of device information over the device
 * API and deriving a status from discovered devices and stored selections. It also sends power-off
 * and wake-on-LAN commands. Every request is subscribed on the IO scheduler and, except power-off,
 * delivers on the main thread, where results go into private MutableLiveData exposed read-only.
 * Network info also refreshes the cached per-UDN entry that later feeds the status and wake-on-LAN
 * paths. All subscriptions share one CompositeDisposable. turnOffFidata only acts after loadStatus
 * has produced a status holding a device.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import javax.inject.Inject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.cache.provider.FidataDeviceApi
import app.preferences.PlayerController
import timber.log.Timber
import app.preferences.DeviceSelectionRepository
import app.preferences.DimmerSettingsStore
import app.data.json.FidataInfo
import app.core.Option
import app.core.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import jp.wellavio.fidata.data.api.response.DeviceDiskInfo
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfo
import jp.wellavio.fidata.data.api.response.IosUpdateInfo
import jp.wellavio.fidata.data.api.response.LanPortInfo
import jp.wellavio.fidata.data.api.response.NetworkInfo
import jp.wellavio.fidata.data.api.response.UsbInfo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class ServerSelectDetailViewModel2 @Inject constructor(
    private val schedulerProvider: SchedulerProvider,
    private val fidataControllerRepository: PlayerController,
    private val defaultDeviceRepository: DeviceSelectionRepository,
    private val discoveredFidataRepository: DimmerSettingsStore,
    private val fidataDeviceApi: FidataDeviceApi

) : ViewModel(), ServerSelectDetailContract {

    /**
     * Cleared rather than disposed, so dispose() can cancel in-flight requests while the ViewModel
     * still accepts new ones afterwards.
     */
    private val disposables = CompositeDisposable()

    /**
     * Each section keeps a private mutable holder exposed as read-only LiveData, so only this
     * class writes values.
     */
    private val networkInfoData = MutableLiveData<NetworkInfo>()

    override val networkInfo: LiveData<NetworkInfo> = networkInfoData

    private val diskInfoData = MutableLiveData<DeviceDiskInfo>()

    override val diskInfo: LiveData<DeviceDiskInfo> = diskInfoData

    private val lanInfoData = MutableLiveData<LanPortInfo>()

    override val lanInfo: LiveData<LanPortInfo> = lanInfoData

    /**
     * extraInfo reuses LanPortInfo; it receives the nwport part of the LAN response, while lanInfo
     * receives audioport.
     */
    private val extraInfoData = MutableLiveData<LanPortInfo>()

    override val extraInfo: LiveData<LanPortInfo> = extraInfoData

    private val usbInfoData = MutableLiveData<UsbInfo>()

    override val usbInfo: LiveData<UsbInfo> = usbInfoData

    private val updateStatusData = MutableLiveData<IosUpdateInfo>()

    override val updateStatus: LiveData<IosUpdateInfo> = updateStatusData

    /**
     * Holds the last computed status; turnOffFidata reads its device, so it stays empty until
     * loadStatus delivers.
     */
    private val contractStatusData = MutableLiveData<ServerSelectDetailContract.FidataStatusData>()

    override val status: LiveData<ServerSelectDetailContract.FidataStatusData> = contractStatusData

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Cancels every pending request without ending the ViewModel; results that have not arrived
     * are dropped, and the LiveData keep their last values.
     */
    override fun dispose() {
        disposables.clear()
    }

    /**
     * Starts five independent requests against device.location; they may finish in any order, and
     * each failure is only logged, leaving that section's LiveData unchanged.
     */
    override fun loadDeviceInfo(device: OHDevice) {

        fidataDeviceApi.getNetworkInfo(device.location)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                {
                    onNetworkInfoLoaded(device, it)
                }, {
                    logNetworkError(it)
                })
            .addTo(disposables)

        fidataDeviceApi.getDiskInfo(device.location)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                {
                    onDiskInfoLoaded(it)
                }, {
                    logDiskError(it)
                })
            .addTo(disposables)

        fidataDeviceApi.getLanInfo(device.location)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                {
                    onLanInfoLoaded(device, it)
                }, {
                    logLanError(it)
                })
            .addTo(disposables)

        fidataDeviceApi.getUsbInfo(device.location)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                {
                    onUsbInfoLoaded(it)
                }, {
                    logUsbError(it)
                })
            .addTo(disposables)

        fidataDeviceApi.getUpdateInfo(device.location)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribe(
                {
                    onUpdateInfoLoaded(it)
                }, {
                    logUpdateError(it)
                })
            .addTo(disposables)
    }

    private fun onNetworkInfoLoaded(device: OHDevice, result: FidataDeviceApiDeviceInfo) {

        // Expects the response to carry a network section; the same section supplies the MAC
        // stored below.
        networkInfoData.value = result.network!!

        // device info update
        val dimmerSettings = discoveredFidataRepository.dimmerSettings.toMutableMap()
        // A mutable copy of the cache is updated under the device UDN and written back through the
        // property setter. clearFidataDefault later reads the MAC from this entry, and
        // buildContractStatus reads the model name and friendly name.
        dimmerSettings[device.udn] = FidataInfo(device.friendlyName, result.network.mac, device.modelName)

        discoveredFidataRepository.dimmerSettings = dimmerSettings
    }

    private fun logNetworkError(t: Throwable) {
        Timber.e(t, t.message)
    }

    private fun onDiskInfoLoaded(result: FidataDeviceApiDeviceInfo) {
        diskInfoData.value = result.disk
    }

    private fun logDiskError(t: Throwable) {
        Timber.e(t, t.message)
    }

    private fun onLanInfoLoaded(device: OHDevice, result: FidataDeviceApiDeviceInfo) {
        // lanInfo is only updated for the "HFAS1" model; for other models it keeps whatever value
        // it had, while extraInfo is always updated.
        if (device.modelName == "HFAS1") {
            lanInfoData.value = result.audioport
        }

        extraInfoData.value = result.nwport
    }

    private fun logLanError(t: Throwable) {
        Timber.e(t, t.message)
    }

    /**
     * The USB request yields UsbInfo directly, unlike the other sections, which unwrap
     * FidataDeviceApiDeviceInfo.
     */
    private fun onUsbInfoLoaded(result: UsbInfo) {
        usbInfoData.value = result
    }

    private fun logUsbError(t: Throwable) {
        Timber.e(t, t.message)
    }

    private fun onUpdateInfoLoaded(result: FidataDeviceApiDeviceInfo) {
        updateStatusData.value = result.iosupdate
    }

    private fun logUpdateError(t: Throwable) {
        Timber.e(t, t.message)
    }

    /**
     * take(1) uses only the first server list emitted, so the status is a snapshot; call again to
     * recompute it. The mapping runs on the IO scheduler because buildContractStatus reads stored
     * UDNs and the cache.
     */
    override fun loadStatus() {

        fidataControllerRepository.getServerDevices()
            .subscribeOn(schedulerProvider.io())
            .take(1)
            .map { buildContractStatus(it) }
            .observeOn(schedulerProvider.mainThread())
            .subscribe {
                postContractStatus(it)
            }
            .addTo(disposables)
    }

    // 最後に選択された fidata に Wake on LAN を送る
    override fun detectDefaultDevice() {

        // fromCallable runs the cache lookup lazily on the IO scheduler. A missing MAC completes
        // without any network call; otherwise wakeOnLan runs with it. Errors and completion are
        // only logged.
        Single.fromCallable { clearFidataDefault() }
            .flatMapCompletable { resetDefaultDevice(it) }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.mainThread())
            .subscribeBy(
                onError = {
                    Timber.e(it)
                },
                onComplete = {
                    Timber.d("Wake on LAN completed.")
                }
            )
            .addTo(disposables)
    }

    /**
     * Chooses the display type from the stored last and default UDNs. Example: last U1 and default
     * U1, with U1 in devices, gives fidata with its name, host and device; default U2 instead
     * gives none. When U1 is absent from devices, the cached entry decides: noSoundgenic for model
     * "RAHF", noFidata otherwise.
     */
    private fun buildContractStatus(devices: List<OHDevice>): ServerSelectDetailContract.FidataStatusData {

        val lastFidataDeviceUdn = defaultDeviceRepository.getLastFidataDeviceUdn()
        val defaultDeviceUdn = defaultDeviceRepository.getDefaultServerDeviceUdn()

        val lastFidataDevice = devices.firstOrNull { it.udn == lastFidataDeviceUdn }
        val currentDefaultDevice = devices.firstOrNull { it.udn == defaultDeviceUdn }
        return when {
            // No device has ever been recorded as the last one, so nothing is shown.
            lastFidataDeviceUdn == null -> {
                ServerSelectDetailContract.FidataStatusData(
                    ServerSelectDetailContract.DisplayType.none,
                    null,
                    null,
                    null
                )
            }

            lastFidataDevice != null -> {

                // 直前に選択されていたデバイスがデフォルトのとき
                if (currentDefaultDevice != null && currentDefaultDevice.udn == lastFidataDevice.udn) {

                    ServerSelectDetailContract.FidataStatusData(
                        ServerSelectDetailContract.DisplayType.fidata,
                        lastFidataDevice.friendlyName,
                        lastFidataDevice.location.host,
                        lastFidataDevice
                    )

                } else {

                    // デフォルトでないとき

                    ServerSelectDetailContract.FidataStatusData(
                        ServerSelectDetailContract.DisplayType.none,
                        null,
                        null,
                        null
                    )
                }
            }
            else -> {
                // 現在デバイス発見はされていない。
                // 直前に選択されていたデバイスがソングジェニックのとき
                val dimmerSettings = discoveredFidataRepository.dimmerSettings
                // The friendly name comes from the cache; when no entry exists for the UDN, the
                // model check fails, so noFidata is chosen with a null name.
                return if (dimmerSettings[lastFidataDeviceUdn]?.modelName == "RAHF")
                    ServerSelectDetailContract.FidataStatusData(
                        ServerSelectDetailContract.DisplayType.noSoundgenic,
                        dimmerSettings[lastFidataDeviceUdn]?.friendlyName,
                        null,
                        null
                    )
                else
                    ServerSelectDetailContract.FidataStatusData(
                        ServerSelectDetailContract.DisplayType.noFidata,
                        dimmerSettings[lastFidataDeviceUdn]?.friendlyName,
                        null,
                        null
                    )
            }
        }
    }

    /**
     * Runs on the main thread because loadStatus observes on it, as LiveData value writes require.
     */
    private fun postContractStatus(contractStatus: ServerSelectDetailContract.FidataStatusData) {
        this.contractStatusData.value = contractStatus
    }

    private fun onWakeOnLanSent() {
    }

    private fun logTurnOffError(e: Throwable) {
        Timber.d("failed to turn off: ${e.message}")
    }

    /**
     * Reads the last UDN and its cached entry on the calling IO thread. When an entry exists, it
     * logs a power operation with "1" and the friendly name. It then returns the cached MAC
     * wrapped by Option.of.
     */
    private fun clearFidataDefault(): Option<String> {
        val lastFidataDeviceUdn = defaultDeviceRepository.getLastFidataDeviceUdn()
        val dimmerSettings = discoveredFidataRepository.dimmerSettings

        if (dimmerSettings[lastFidataDeviceUdn] != null) {
            fidataControllerRepository.logPowerOp(
                "1",
                dimmerSettings[lastFidataDeviceUdn]!!.friendlyName
            )
        }

        val macAddress = dimmerSettings[lastFidataDeviceUdn]?.macAddress
        return Option.of(macAddress)
    }

    /**
     * Maps the optional MAC to work: None finishes immediately, and Some sends wake-on-LAN to that
     * address.
     */
    private fun resetDefaultDevice(it: Option<String>): Completable {
        return when (it) {
            is Option.None -> Completable.complete()
            is Option.Some -> fidataControllerRepository.wakeOnLan(it.value)
        }
    }

    // fidataをオフ
    override fun turnOffFidata() {

        // Does nothing unless the current status holds a device, which only the fidata display
        // type provides. The power-off request is not observed on the main thread, and its success
        // callback is empty.
        contractStatusData.value?.fidata?.let { fidataDevice ->
            fidataDeviceApi.setFidataPowerOff(fidataDevice.location)
                .subscribeOn(schedulerProvider.io())
                .subscribe(
                    {
                        onWakeOnLanSent()
                    }, {
                        logTurnOffError(it)
                    })
                .addTo(disposables)

            // Logged right after subscribing, before the request finishes and whatever its
            // outcome.
            fidataControllerRepository.logPowerOp(
                "0",
                fidataDevice.friendlyName
            )
        }
    }
}
