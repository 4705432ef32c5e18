/*
 * Moshi model of one page of a directory listing, with each entry in result parsed as a
 * FidataFileApiFile.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

/**
 * The keys starting_index, number_returned and total_matches carry the paging numbers for this
 * page.
 */
data class FidataFileApiFileList(
    @Json(name = "host_name") val hostname: String,
    @Json(name = "storage_name") val storagename: String,
    val path: String,
    @Json(name = "starting_index") val startingIndex: Int,
    @Json(name = "number_returned") val numberReturned: Int,
    @Json(name = "total_matches") val totalMatches: Int,
    val result: List<FidataFileApiFile>
)
