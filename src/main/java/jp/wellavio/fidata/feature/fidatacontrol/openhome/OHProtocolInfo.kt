/*
 * Holds the four parts of a UPnP protocolInfo string, filled by native code from a property
 * pointer.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class OHProtocolInfo : Serializable {
    constructor(propertyPtr: Long) {
        initWithProperty(propertyPtr)
    }

    private external fun initWithProperty(propertyPtr: Long)

    var protocol = ""

    var network = ""

    var contentFormat = ""

    var additionalInfo = ""

    val joined: String
        get() {
            val splits: MutableList<String> = mutableListOf()
            splits.add(protocol)
            splits.add(network)
            splits.add(contentFormat)
            // The fourth field is always "*" and additionalInfo is ignored. For example, http-get,
            // *, audio/flac gives "http-get:*:audio/flac:*".
            splits.add("*")
            return splits.joinToString(separator = ":")
        }

    companion object {
        init {
            System.loadLibrary("ohnative-lib")
        }
    }
}
