/*
 * Adapts the player controller's server streams into LiveData for the selection screen. Each
 * LiveData is created lazily, and its Rx subscription starts on first read. Work runs on the io
 * scheduler and results are posted on the main thread. Every subscription goes into one
 * CompositeDisposable, which onCleared clears, so no callbacks outlive the ViewModel. Choosing a
 * server is forwarded to the controller.
 */
package jp.wellavio.fidata.feature.main.wizard.selectserver

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import app.core.Option
import app.core.SchedulerProvider
import app.preferences.PlayerController
import app.preferences.DeviceSelectionRepository
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice
import javax.inject.Inject

class SelectServerViewModelImpl @Inject constructor(
    private val fidataControllerRepository: PlayerController,
    private val defaultDeviceRepository: DeviceSelectionRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), SelectServerViewModel {

  private val disposables = CompositeDisposable()

  /**
   * The first read of servers starts the subscription; each emission of the device list replaces
   * the whole list with only the first element of buildServerList's pair.
   */
  private val serversLazy = lazy {
    MutableLiveData<List<ServerItemData>>()
        .also {
          (fidataControllerRepository.getServerDevices()
                  .subscribeOn(schedulerProvider.io())
                  .flatMap { devices -> buildServerList(devices) }
                  .observeOn(schedulerProvider.mainThread())
                  .subscribe { result -> it.value = result.first }).addTo(disposables)
        }
  }
  override val servers: LiveData<List<ServerItemData>> by serversLazy

  /**
   * Maps Option.Some(device) to a wrapped ServerItemData and any other value to Option.None, so
   * observers never see a raw OHDevice.
   */
  private val selectedServerLazy = lazy {
    MutableLiveData<Option<ServerItemData>>()
        .also {
          (fidataControllerRepository.getCurrentServer().subscribeOn(schedulerProvider.io())
                  .observeOn(schedulerProvider.mainThread())
                  .subscribe { device ->
                    it.value = if (device is Option.Some) Option.of(ServerItemData(device = device.value)) else Option.None
                  }).addTo(disposables)
        }
  }
  override val selectedServer: LiveData<Option<ServerItemData>> by selectedServerLazy

  // Pairs the full server list with the server matching the stored default UDN, if any.
  private fun buildServerList(devices: List<OHDevice>) =
      Observable.just(devices.let { list ->
        val defaultDevice = list.firstOrNull { it.udn == defaultDeviceRepository.getDefaultServerDeviceUdn() }?.let { ServerItemData(device = it) }
        // The list keeps the repository's order, and the predicate above reads the stored default
        // UDN again for each device it tests; for devices A,B with default B the pair is ([A,B],
        // B).
        list.map { ServerItemData(device = it) } to Option.of(defaultDevice)
      })

  /**
   * Clearing disposes every subscription added here, including a selectServer call still in
   * flight.
   */
  override fun onCleared() {
    disposables.clear()
    super.onCleared()
  }

  /**
   * Both callbacks are empty, so the result or error is not reported here; the UI learns of the
   * change only through whatever getCurrentServer emits.
   */
  override fun selectServer(server: ServerItemData) {
    (fidataControllerRepository.setServerDevice(server.device)
            .subscribeOn(schedulerProvider.io())
            .subscribe({}, {})).addTo(disposables)
  }
}
