/*
 * Holds the artwork-set response that Moshi parses, mapping snake_case keys such as upload_url to
 * camelCase properties.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataFileApiSetArtwork(
    @Json(name = "host_name") val hostname: String,
    @Json(name = "storage_name") val storagename: String,
    val path: String,
    val name: String,
    @Json(name = "upload_url") val uploadUrl: String
)
