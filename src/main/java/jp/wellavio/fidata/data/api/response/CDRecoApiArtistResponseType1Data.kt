/*
 * Holds one artist record as five non-null strings, including profile text.
 */
package jp.wellavio.fidata.data.api.response

data class CDRecoApiArtistResponseType1Data(
    val namecd: String,
    val namenm: String,
    val namenmk: String,
    val namenme: String,
    val profile: String
)
