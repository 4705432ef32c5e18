/*
 * Holds the position result of getPositionInfoAVTransport, and @Keep stops shrinking from removing
 * or renaming it.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
data class OHControlPositionInfo(
    val track: Long,
    val trackDuration: String,
    val trackMetadata: String,
    val trackUri: String,
    val relTime: String,
    val absTime: String,
    val relCount: Long,
    val absCount: Long
)
