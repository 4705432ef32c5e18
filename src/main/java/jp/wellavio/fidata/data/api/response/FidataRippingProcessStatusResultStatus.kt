/*
 * One track's ripping progress; Moshi maps the JSON key AccurateRip to accurateRip, and crc and
 * confidence may be null.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataRippingProcessStatusResultStatus(
    val tracknumber: Int,
    val done: Long,
    val status: String,
    @Json(name = "AccurateRip")
    val accurateRip: String?, // nullable
    val crc: String?,
    val confidence: Int?,
    val trycounts: Int,
    val total: Long
)
