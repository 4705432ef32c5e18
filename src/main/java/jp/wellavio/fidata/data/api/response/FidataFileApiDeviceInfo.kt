/*
 * Moshi model of device details, mapping the host_name, mac_address and api_version keys onto
 * camelCase properties.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataFileApiDeviceInfo(
    @Json(name = "host_name") val hostname: String,
    @Json(name = "mac_address") val macAddress: String,
    val icon: String,
    @Json(name = "api_version") val apiVersion: String
)
