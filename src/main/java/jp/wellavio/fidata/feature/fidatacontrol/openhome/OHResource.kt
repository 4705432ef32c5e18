/*
 * Holds one media resource of a DIDL object, whose audio format, duration, protocol info and URI
 * are set through native code from a property pointer.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep
import jp.wellavio.fidata.feature.fidatacontrol.TimeInfo
import java.io.Serializable
import java.net.URI

@Keep
class OHResource : Serializable {
    var didlObjectPropertyPtr: Long = 0

    var bitsPerSample: Long = 0
    var duration: Long = 0
    var sampleFrequency: Long = 0

    constructor(propertyPtr: Long) {
        initWithProperty(propertyPtr)
    }

    private external fun initWithProperty(propertyPtr: Long)

    var protocolInfo: OHProtocolInfo? = null

    var contentURI: URI? = null

    /**
     * Integer division truncates, so a duration of 185999 becomes 185 before formatting.
     */
    val formattedDuration: String
        get() = TimeInfo.TimeValue(duration / 1000).format()

    companion object {
        init {
            System.loadLibrary("ohnative-lib")
        }
    }
}
