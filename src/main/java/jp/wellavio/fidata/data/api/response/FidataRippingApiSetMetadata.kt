/*
 * Album metadata with tracks; album and albumartist are non-null, while mode, genre and date are
 * nullable.
 */
package jp.wellavio.fidata.data.api.response

data class FidataRippingApiSetMetadata(
    val mode: String?,
    val album: String,
    val albumartist: String,
    val genre: String?,
    val date: String?,
    val tracks: List<FidataRippingApiSetMetadataTrack>
)
