/*
 * Album ripping metadata plus tracks; tracktotal is required, while the disc numbers and text
 * fields are nullable.
 */
package jp.wellavio.fidata.data.api.response

data class FidataRippingApiGetMetadataResult(
    val album: String?,
    val albumartist: String?,
    val genre: String?,
    val tracktotal: Int,
    val disctotal: Int?,
    val discnumber: Int?,
    val tracks: List<FidataRippingApiGetMetadataResultTrack>
)
