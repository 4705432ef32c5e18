/*
 * Holds the odd part of the ripping status; only medium may be null.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataRippingApiGetStatusOdd(
    val active: Int,
    val medium: Int?,
    val model: String,
    @Json(name = "AccurateRip") val accurateRip: String
)
