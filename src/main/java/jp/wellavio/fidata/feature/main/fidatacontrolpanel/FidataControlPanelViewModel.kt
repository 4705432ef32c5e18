/*
 * Contract between the panel presenter and its view model. loadDevices starts a fetch whose
 * outcomes arrive as Result values on the two LiveData streams. device exposes the device that the
 * URL actions should target, or null.
 */
package jp.wellavio.fidata.feature.main.fidatacontrolpanel

import androidx.lifecycle.LiveData
import app.result.Result
import jp.wellavio.fidata.data.api.response.FidataDeviceApiDeviceInfo as DeviceInfo
import jp.wellavio.fidata.data.api.response.LocaleInfo
import jp.wellavio.fidata.data.api.response.UsbInfo
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHDevice

interface FidataControlPanelViewModel {
    fun loadDevices()
    val deviceStatusData: LiveData<Result<FidataStatusData>>
    val deviceInfoData: LiveData<Result<FidataDeviceInfo>>
    val device: OHDevice?

    data class FidataStatusData(
            val friendlyName: String?,
            var modelName: String?,
            var fidata: OHDevice?
    )

    /**
     * Every field is non-null, so a value exists only once the model name and all three API
     * responses are available.
     */
    data class FidataDeviceInfo(
            val modelName: String,
            val localeInfo: LocaleInfo,
            val deviceInfo: DeviceInfo,
            val usbInfo: UsbInfo
    )
}
