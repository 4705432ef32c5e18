/*
 * Pairs an integer status with one CDRecoApiArtistResponseType1Data artist record.
 */
package jp.wellavio.fidata.data.api.response

data class CDRecoApiArtistResponseType1(
    val status: Int,
    val data: CDRecoApiArtistResponseType1Data
)
