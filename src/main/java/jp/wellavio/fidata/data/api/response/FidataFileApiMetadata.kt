/*
 * Moshi model of one file's tags, where host, storage, path and name are non-null and every tag
 * property is nullable.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class FidataFileApiMetadata(
    @Json(name = "host_name") val hostname: String,
    @Json(name = "storage_name") val storagename: String,
    val path: String,
    val name: String,
    val title: String?,
    val album: String?,
    val albumartist: String?,
    val artist: String?,
    val genre: String?,
    val date: String?,
    val tracknumber: String?,
    val tracktotal: String?,
    val discnumber: String?,
    val disctotal: String?,
    @Json(name = "isrc") val iSrc: String?,
    val compilation: String?,
    val composer: String?,
    val performer: String?,
    val comment: String?,
    val albumsort: String?,
    val titlesort: String?,
    val artistsort: String?
)
