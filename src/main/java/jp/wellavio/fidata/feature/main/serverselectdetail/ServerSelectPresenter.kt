/*
 * Keeps the player's server selection and the stored default in step through two long-lived
 * subscriptions. observeDefaultDevice records each newly selected server as the default, and also
 * as the last fidata device when the device is flagged isFidata. observeCurrentServer combines the
 * server list with the current server and selects the stored default when the current one is
 * missing from the list. Each start method runs at most once per instance.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import javax.inject.Inject
import androidx.lifecycle.ViewModel
import app.preferences.BrowseServerStore
import app.preferences.PlayerController
import timber.log.Timber
import app.preferences.DeviceSelectionRepository
import app.core.Option
import app.core.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.addTo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class ServerSelectPresenter @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val schedulerProvider: SchedulerProvider,
    private val defaultDeviceRepository: DeviceSelectionRepository,
    private val browseDeviceRepository: BrowseServerStore
) : ViewModel(), ServerSelectActions {

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Guard flags that make the two observe methods run once; nothing here resets them.
     */
    private var defaultDeviceStarted = false

    private var serverListStarted = false

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * Passes a device on only when its UDN is non-null and differs from the stored default, so
     * re-emitting the default does not rewrite it.
     */
    private fun filterNewServer(it: Option<OHDevice>): Observable<OHDevice> {
        return when (it) {
            is Option.None -> Observable.empty()
            is Option.Some -> {
                val udn = it.value?.udn
                when (udn != null && udn != defaultDeviceRepository.getDefaultServerDeviceUdn()) {
                    true -> Observable.just(it.value)
                    false -> Observable.empty()
                }
            }
        }
    }

    private fun saveDefaultDevice(device: OHDevice) {

        // storedUdn is read before the default is overwritten below. When both it and the browsed
        // UDN are non-empty and differ, the browse state is reset.
        val storedUdn = defaultDeviceRepository.getDefaultServerDeviceUdn()

        val selectedUdn = browseDeviceRepository.getServerDeviceUdn()

        if (!selectedUdn.isNullOrEmpty() && !storedUdn.isNullOrEmpty() && selectedUdn != storedUdn) {
            browseDeviceRepository.reset()
        }

        // Tells the controller to select the device only when it is not already the browsed
        // server.
        if (device.udn != selectedUdn) {
            fidataControllerRepository.selectServer(device.udn)
        }

        defaultDeviceRepository.apply {
            setDefaultServerDeviceUdn(device.udn)
            if (device.isFidata) {
                setLastFidataDeviceUdn(device.udn)
            }
        }
    }

    override fun observeDefaultDevice() {

        if (defaultDeviceStarted) return
        defaultDeviceStarted = true

        // 選択されたデバイスをデフォルトとして覚えておく
        fidataControllerRepository.getCurrentServer()
            .subscribeOn(schedulerProvider.io())
            .flatMap { filterNewServer(it) }
            .subscribe { saveDefaultDevice(it) }
            .addTo(disposables)
    }

    /**
     * Example: list [A, B], current C and default UDN B give Some(B), while current A gives None,
     * so nothing is selected. A None current server also falls back to the default, since null is
     * not in the list.
     */
    private fun findCurrentServer(
        serverDeviceList: List<OHDevice>,
        currentServerDeviceOpt: Option<OHDevice>
    ): Option<OHDevice> {

        val currentServerDevice = (currentServerDeviceOpt as? Option.Some)?.value

        return when (serverDeviceList.contains(currentServerDevice)) {

            // 現在のサーバーデバイスが存在するとき
            true -> Option.None

            // 現在のサーバーデバイスが存在しないとき
            false -> {

                // ローカルに保存されているデフォルトのデバイスを使用する
                val defaultUdn = defaultDeviceRepository.getDefaultServerDeviceUdn()
                val defaultServerDevice = serverDeviceList.firstOrNull { it.udn == defaultUdn }

                Option.of(defaultServerDevice)
            }
        }
    }

    private fun selectServer(it: Option<OHDevice>): Observable<OHDevice> {
        return when (it) {
            is Option.None -> Observable.empty()
            is Option.Some -> {
                // The device is emitted only after setServerDevice completes; a failure ends the
                // whole chain in the error handler.
                fidataControllerRepository.setServerDevice(it.value)
                    .andThen(Observable.just(it.value))
            }
        }
    }

    private fun logCurrentServer(device: OHDevice) {
        Timber.d("setCurrentServerDevice ${device.friendlyName}")
    }

    override fun observeCurrentServer() {

        if (serverListStarted) return
        serverListStarted = true

        // combineLatest recomputes whenever either stream emits, once both have emitted at least
        // once; flatMap lets each selection run without waiting for earlier ones.
        Observable.combineLatest(
            fidataControllerRepository.getServerDevices(),
            fidataControllerRepository.getCurrentServer(),
            BiFunction(::findCurrentServer)
        )
            .flatMap { selectServer(it) }
            .subscribeOn(schedulerProvider.io())
            .subscribe({ logCurrentServer(it) }, { Timber.e(it) })
            .addTo(disposables)
    }
}
