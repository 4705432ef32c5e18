package jp.wellavio.fidata.feature.main.wizard.selectserver

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import h.a.b0.a
import h.a.o_2
import app.core.Option
import app.core.SchedulerProvider
import app.base.common.data.preferences.ControllerRepository
import app.preferences.DeviceSelectionRepository
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

class SelectServerViewModelImpl(
    private val fidataControllerRepository: ControllerRepository,
    private val defaultDeviceRepository: DeviceSelectionRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel(), SelectServerViewModel {

  /**
   * Every subscription made in this class is added here, including one per selectServer call.
   */
  private val disposables = a()

  /**
   * The LiveData and its device subscription are created only on the first read of servers.
   */
  private val serversLazy = lazy {
    MutableLiveData<List<ServerItemData>>()
        .also {
          // Only the list half of the pair from buildServerList is written to the LiveData.
          h.a.j0.a.a(
              fidataControllerRepository.observeDevices()
                  .q0(schedulerProvider.io())
                  .K { devices -> buildServerList(devices) }
                  .Z(schedulerProvider.mainThread())
                  .l0 { result -> it.value = result.first },
              disposables)
        }
  }
  override val servers: LiveData<List<ServerItemData>> by serversLazy

  /**
   * Follows the connected device, not the last selectServer argument; anything but Some becomes
   * None.
   */
  private val selectedServerLazy = lazy {
    MutableLiveData<Option<ServerItemData>>()
        .also {
          h.a.j0.a.a(
              fidataControllerRepository.observeConnectedDevice().q0(schedulerProvider.io())
                  .Z(schedulerProvider.mainThread())
                  .l0 { device ->
                    it.value = if (device is Option.Some) Option.of(ServerItemData(device = device.value)) else Option.None
                  },
              disposables)
        }
  }
  override val selectedServer: LiveData<Option<ServerItemData>> by selectedServerLazy

  // Pairs the full server list with the server matching the stored default UDN, if any.
  private fun buildServerList(devices: List<OHDevice>) =
      o_2.W(devices.let { list ->
        val defaultDevice = list.firstOrNull { it.udn == defaultDeviceRepository.defaultServerDeviceUdn }?.let { ServerItemData(device = it) }
        // Every device is listed; the default is the first device whose UDN equals the stored one.
        list.map { ServerItemData(device = it) } to Option.of(defaultDevice)
      })

  override fun I6() {
    disposables.d()
    super.I6()
  }

  override fun selectServer(server: ServerItemData) {
    // Each call adds a new subscription, so repeated selections accumulate in disposables.
    h.a.j0.a.a(
        fidataControllerRepository.connectDevice(server.device)
            .w(schedulerProvider.io())
            .s(),
        disposables)
  }
}
