/*
 * Holds the transport state, status and speed returned by getTransportInfoAVTransport.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
data class OHControlTransportInfo(
    val currentTransportState: String,
    val currentTransportStatus: String,
    val currentSpeed: String
)
