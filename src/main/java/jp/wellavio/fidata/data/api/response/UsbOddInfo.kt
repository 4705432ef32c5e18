/*
 * Holds an integer active value, an optional model string and an optional integer medium.
 */
package jp.wellavio.fidata.data.api.response

data class UsbOddInfo(
        val active: Int,
        val model: String?,
        val medium: Int?
) {
    /**
     * Null values print as null.
     */
    override fun toString(): String {
        return "FidataDeviceApiUsbInfoOdd(active=$active, model=$model, medium=$medium)"
    }
}
