/*
 * Pairs an integer status with search entries; every nested type is Serializable too.
 */
package jp.wellavio.fidata.data.api.response

import java.io.Serializable

data class CDRecoApiAlbumResponse(
    val status: Int,
    val data: List<CDRecoApiAlbumResponseSearch>
): Serializable
