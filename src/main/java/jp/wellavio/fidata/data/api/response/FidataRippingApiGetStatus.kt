/*
 * Moshi parses the ripping status response into nested odd and ripping objects plus api_version.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataRippingApiGetStatus(
    val odd: FidataRippingApiGetStatusOdd,
    val ripping: FidataRippingApiGetStatusRipping,
    @Json(name = "api_version") val apiVersion: String
)
