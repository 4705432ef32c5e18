/*
 * Groups the three search_ strings with the list of album results under them.
 */
package jp.wellavio.fidata.data.api.response

import java.io.Serializable

data class CDRecoApiAlbumResponseSearch(
    val search_kcd: String,
    val search_album: String,
    val search_artist: String,
    val results: List<CDRecoApiAlbumResponseResult>
): Serializable
