/*
 * Moshi model of a create-file reply, where @Json maps the host_name, storage_name and upload_url
 * keys onto camelCase properties.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataFileApiCreateFile(
    @Json(name = "host_name") val hostname: String,
    @Json(name = "storage_name") val storagename: String,
    val path: String,
    val name: String,
    @Json(name = "upload_url") val uploadUrl: String
)
