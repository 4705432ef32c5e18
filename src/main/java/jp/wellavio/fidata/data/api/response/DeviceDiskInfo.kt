/*
 * Holds a device's disk figures as four Long amounts returned by the API.
 */
package jp.wellavio.fidata.data.api.response

/**
 * ディスク情報 response.
 */
data class DeviceDiskInfo(
        val total: Long,
        val used: Long,
        val free: Long,
        val failed: Long
) {
    /**
     * Prints total under the key all and failed under fail.
     */
    override fun toString(): String {
        return "FidataDeviceApiDeviceInfoDisk(all=$total, used=$used, free=$free, fail=$failed)"
    }
}
