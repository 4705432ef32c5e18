/*
 * Declares what the server detail screen reads and triggers: one LiveData per device-info section
 * and one for the overall status. It also declares commands to load them, cancel pending work,
 * power a device off and wake the last device.
 */
package jp.wellavio.fidata.feature.main.serverselectdetail

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.data.api.response.DeviceDiskInfo
import jp.wellavio.fidata.data.api.response.IosUpdateInfo
import jp.wellavio.fidata.data.api.response.LanPortInfo
import jp.wellavio.fidata.data.api.response.NetworkInfo
import jp.wellavio.fidata.data.api.response.UsbInfo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

interface ServerSelectDetailContract {

    val networkInfo: LiveData<NetworkInfo>

    val diskInfo: LiveData<DeviceDiskInfo>

    val lanInfo: LiveData<LanPortInfo>

    val extraInfo: LiveData<LanPortInfo>

    val usbInfo: LiveData<UsbInfo>

    val updateStatus: LiveData<IosUpdateInfo>

    val status: LiveData<FidataStatusData>

    fun dispose()

    fun loadDeviceInfo(device: OHDevice)

    fun loadStatus()

    // fidataをオフ
    fun turnOffFidata()

    fun detectDefaultDevice()

    /**
     * host and fidata are set only for DisplayType.fidata; the implementation passes nulls for the
     * other types.
     */
    data class FidataStatusData(
        val displayType: DisplayType,
        val friendlyName: String?,
        var host: String?,
        var fidata: OHDevice?
    )

    enum class DisplayType {
        fidata, noFidata, noSoundgenic, none
    }
}
