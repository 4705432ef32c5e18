/*
 * One track entry: title and tracknumber are required, and artist and genre are nullable.
 */
package jp.wellavio.fidata.data.api.response

data class FidataRippingApiSetMetadataTrack(
    val title: String,
    val artist: String?,
    val tracknumber: Int,
    val genre: String?
)
