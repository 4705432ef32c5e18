/*
 * Builds an OHDevice from two native pointers. The method create only forwards to createDevice,
 * and the companion init loads the library first.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
class OHDeviceFactory {
    companion object {
        init {
            System.loadLibrary("ohnative-lib")
        }

        @JvmStatic
        fun create(dvcPtr: Long, dscPtr: Long): OHDevice {
            return createDevice(dvcPtr, dscPtr)
        }

        @JvmStatic
        external fun createDevice(dvcPtr: Long, dscPtr: Long): OHDevice
    }
}
