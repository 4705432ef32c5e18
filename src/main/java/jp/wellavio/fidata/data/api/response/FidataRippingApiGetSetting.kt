/*
 * Moshi maps the ripping settings response onto this class, renaming each upper-case JSON key,
 * such as FLAC_LEVEL, to a camel-case property; all nine values are typed String.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataRippingApiGetSetting(
    @Json(name = "RIPPING") val ripping: String,
    @Json(name = "AR") val ar: String,
    @Json(name = "RETRY") val retry: String,
    @Json(name = "SPEED") val speed: String,
    @Json(name = "OFFSETS") val offsets: String,
    @Json(name = "ENCODE") val encode: String,
    @Json(name = "FLAC_LEVEL") val flacLevel: String,
    @Json(name = "LANG") val lang: String,
    @Json(name = "GNERR") val gnerr: String
)
