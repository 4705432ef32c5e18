/*
 * One track's metadata: tracknumber and duration are required, and the other text fields are
 * nullable.
 */
package jp.wellavio.fidata.data.api.response

data class FidataRippingApiGetMetadataResultTrack(
    val title: String?,
    val artist: String?,
    val tracknumber: Int,
    val genre: String?,
    val duration: String
)
