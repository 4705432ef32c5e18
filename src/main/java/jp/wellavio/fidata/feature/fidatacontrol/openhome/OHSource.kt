/*
 * Wraps a discovered OpenHome source device through its native pointer and reports single-track
 * repeat support by model name. It accepts the device only when the Product and Playlist services
 * each have both URLs.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
class OHSource : OHDevice {
    constructor(deviceSdPtr: Long) : super(deviceSdPtr)

    /**
     * Matches the model name exactly against three names; any other value, including a difference
     * in case, gives false.
     */
    val isSupportSingleRepeat: Boolean
        get() {
            val modelName = modelName
            when (modelName) {
                "HFAS1" -> return true
                "RAHF" -> return true
                "Soundgenic" -> return true
                else -> {
                }
            }
            return false
        }

    override val isValid: Boolean
        get() {
            // a source needs control and event subscription URLs for Product and Playlist
            if (controlURL(OHUrn.ServiceTypeProduct()) == null) {
                return false
            }

            if (controlURL(OHUrn.ServiceTypePlaylist()) == null) {
                return false
            }

            if (subscriptionURL(OHUrn.ServiceTypeProduct()) == null) {
                return false
            }

            if (subscriptionURL(OHUrn.ServiceTypePlaylist()) == null) {
                return false
            }

            return true
        }
}
