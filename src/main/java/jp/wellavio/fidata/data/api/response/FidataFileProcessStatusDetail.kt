/*
 * Moshi parses one file-process status record here: an action, a list of per-item statuses,
 * nullable source and destination host, storage and path fields, and a non-null taskId.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataFileProcessStatusDetail(
    val action: String,
    val status: List<FidataFileProcessStatusStatus>,
    val path: String?,
    @Json(name = "src_host_name") val srcHostname: String?,
    @Json(name = "src_strage_name") val srcStorageName: String?,
    @Json(name = "src_path") val srcPath: String?,
    @Json(name = "dst_host_name") val dstHostname: String?,
    @Json(name = "dst_storage_name") val dstStoragename: String?,
    @Json(name = "dst_path") val dstPath: String?,
    val taskId: String
)
