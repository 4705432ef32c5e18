/*
 * Wraps a discovered device through its native pointer and accepts it as a renderer only when all
 * six service URLs resolve.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
class OHMediaRenderer : OHDevice {
    constructor(deviceSdPtr: Long) : super(deviceSdPtr)

    override val isValid: Boolean
        get() {
            // a renderer needs control and event subscription URLs for AVTransport, ConnectionManager and RenderingControl
            if (controlURL(OHUrn.ServiceTypeAVTransport()) == null) {
                // Each lookup returns false at its first null, so the order of checks only changes
                // how many lookups run, not the result.
                return false
            }

            if (controlURL(OHUrn.ServiceTypeConnectionManager()) == null) {
                return false
            }

            if (controlURL(OHUrn.ServiceTypeRenderingControl()) == null) {
                return false
            }

            if (subscriptionURL(OHUrn.ServiceTypeAVTransport()) == null) {
                return false
            }

            if (subscriptionURL(OHUrn.ServiceTypeConnectionManager()) == null) {
                return false
            }

            if (subscriptionURL(OHUrn.ServiceTypeRenderingControl()) == null) {
                return false
            }

            return true
        }
}
