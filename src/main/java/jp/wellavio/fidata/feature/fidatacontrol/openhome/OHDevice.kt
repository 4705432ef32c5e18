/*
 * Wraps a native device pointer: the constructor passes it to initWithDevice, controlURL and
 * subscriptionURL look up service endpoints natively, and finalize releases the native side
 * through destroy. The boolean properties classify the device using only modelName, version and
 * manufacturer. The companion loads ohnative-lib and can send a Wake-on-LAN magic packet built
 * from a colon-separated MAC string.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

import java.io.Serializable
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.URL

@Keep
open class OHDevice : Serializable {
    /**
     * A zero pointer skips native setup and leaves every field at its default, with location
     * unset, so reading location then throws UninitializedPropertyAccessException. Any exception
     * thrown by initWithDevice is swallowed.
     */
    constructor(deviceSdPtr: Long) {
        this.deviceSdPtr = deviceSdPtr
        if (this.deviceSdPtr == 0L) {
            return
        }

        try {
            initWithDevice(deviceSdPtr)
        } catch (e: Exception) {}
    }

    companion object {
        init {
            System.loadLibrary("ohnative-lib")
        }

        fun wol(mac: String?) {
            if (mac == null) return

            // Needs at least six colon-separated hex parts, and any extra parts are ignored. Fewer
            // than six parts throws IndexOutOfBoundsException, and a non-hex part throws
            // NumberFormatException.
            val macArr = ByteArray(6)
            val sarr = mac.split(":")
            for (i in 0..5) {
                macArr[i] = sarr[i].toInt(16).toByte()
            }

            // The packet is 6 bytes of 0xFF followed by 16 copies of the MAC, so 6 + 16 × 6 = 102
            // bytes.
            val bArr = ByteArray(102)

            for(i in 0..5) {
                bArr[i] = 0xFF.toByte()
            }

            for(i in 0..15) {
                // Copy i starts at byte 6 + 6·i, so i = 15 fills bytes 96 to 101, the last bytes
                // of the array.
                System.arraycopy(macArr, 0, bArr, 6+macArr.size*i, macArr.size);
            }

            val port = 2304

            val ds = DatagramSocket()
            try {
                // The wol.broadcast.address system property can override the target address. The
                // finally block closes the socket even when send throws.
                val packet = DatagramPacket(bArr, 0, bArr.size, Inet4Address.getByName(System.getProperty("wol.broadcast.address", "255.255.255.255")), port)
                ds.send(packet)
            } finally {
                ds.close()
            }
        }
    }

    lateinit var location: URL

    var udn: String = ""
    var friendlyName: String = ""
    var modelName: String = ""
    var manufacturer: String = ""
    var iconURLs: List<URL> = arrayListOf()
    var version: String = ""

    var deviceSdPtr: Long = 0

    private external fun initWithDevice(dvr: Long)

    open val isValid: Boolean get() = true

    /**
     * Model "HFAS1" returns true at once. Otherwise only a version above 1.0 counts: "1.1" gives
     * true, while "1.0", "abc" or "" give false.
     */
    val isFidata: Boolean get() {
        if (modelName == "HFAS1") return true
        if (version.length == 0) return false
        val v = version.toFloatOrNull() ?: return false
        if (v > 1.0) return true
        return false
    }

    val isDiXiMDMS: Boolean get() {
        // Requires an exact manufacturer match and then a model name containing either substring.
        if (manufacturer != "I-O DATA DEVICE, INC.") return false
        if (modelName.contains("HDL-A")) return true
        if (modelName.contains("HDL2-A")) return true
        return false
    }

    val isSoundgenic: Boolean get() {
        if (modelName == "RAHF") return true
        return false
    }

    /**
     * Only an exact model match counts; unlike isFidata, version is never consulted.
     */
    val isTargetDevice: Boolean get() {
        if (modelName == "HFAS1") return true
        if (modelName == "RAHF") return true
        return false
    }

    private external fun controlURLForServiceType(serviceType: String): String?
    fun controlURL(serviceType: String) = controlURLForServiceType(serviceType)

    private external fun subscriptionURLForServiceType(serviceType: String): String?
    fun subscriptionURL(serviceType: String) = subscriptionURLForServiceType(serviceType)

    private external fun destroy()

    protected fun finalize() {
        destroy()
    }
}
