/*
 * Holds share, backup and odd slots, each nullable, plus an integer fail value.
 */
package jp.wellavio.fidata.data.api.response

data class FidataDeviceApiUsbInfoStorage(
    val share: FidataDeviceApiUsbInfoStorageDisk?, // nullable
    val backup: FidataDeviceApiUsbInfoStorageDisk?, // nullable
    val odd: UsbOddInfo?, // nullable
    val fail: Int
)
