/*
 * Groups USB storage and DAC details, either of which may be null, with an integer error value.
 */
package jp.wellavio.fidata.data.api.response

data class UsbInfo(
        val storage: FidataDeviceApiUsbInfoStorage?,
        val dac: UsbDacInfo?,
        val error: Int
) {
    /**
     * A missing storage or dac prints as null.
     */
    override fun toString(): String {
        return "FidataDeviceApiUsbInfo(storage=$storage, dac=$dac, error=$error)"
    }
}
