/*
 * Moshi maps a storage response here; storage_name becomes storagename, and sizes parse as Long.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataFileApiStorage(
    @Json(name = "storage_name") val storagename: String,
    val size: Long,
    val used: Long,
    val avail: Long,
    val writable: Boolean
)
