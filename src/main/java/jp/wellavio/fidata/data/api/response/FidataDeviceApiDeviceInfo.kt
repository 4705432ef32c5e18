/*
 * Groups seven nullable device status sections with a non-null integer error code; audioport and
 * nwport share LanPortInfo.
 */
package jp.wellavio.fidata.data.api.response

data class FidataDeviceApiDeviceInfo(
    val iosupdate: IosUpdateInfo?,
    val network: NetworkInfo?,
    val audioport: LanPortInfo?,
    val nwport: LanPortInfo?,
    val disk: DeviceDiskInfo?,
    val downloader: DeviceDownloaderInfo?,
    val share: ShareInfo?,
    val error: Int
)
