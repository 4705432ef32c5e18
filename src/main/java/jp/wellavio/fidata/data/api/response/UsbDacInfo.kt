/*
 * Describes a USB DAC by an integer active value, an optional model name and a failure count.
 */
package jp.wellavio.fidata.data.api.response

data class UsbDacInfo(
        val active: Int,
        val model: String?,
        val failCount: Int
) {
    override fun toString(): String {
        return "FidataDeviceApiUsbInfoDac(active=$active, model=$model, fail=$failCount)"
    }
}
