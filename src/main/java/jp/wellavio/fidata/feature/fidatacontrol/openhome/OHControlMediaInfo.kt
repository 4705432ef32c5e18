/*
 * A data class of a renderer's media details. It holds the track count, the duration as text, the
 * current and next URIs with their metadata, and the medium and write status.
 */
package jp.wellavio.fidata.feature.fidatacontrol.openhome

import androidx.annotation.Keep

@Keep
data class OHControlMediaInfo(
        val nrTracks: Long,
        val mediaDuration: String,
        val currentUri: String,
        val currentUriMetadata: String,
        val nextUri: String,
        val nextUriMetadata: String,
        val playMedium: String,
        val recordMedium: String,
        val writeStatus: String)
