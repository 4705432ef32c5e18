/*
 * Moshi parses each per-item status into this class; every field except status is nullable.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataFileProcessStatusStatus(
    val name: String?,
    @Json(name = "dir_size") val dirSize: Long?,
    @Json(name = "src_name") val src_name: String?,
    val done: Long?,
    val status: String,
    val total: Long?
)
