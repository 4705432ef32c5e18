/*
 * Per-song artist: the album artist's five fields plus actnm, so the two types differ.
 */
package jp.wellavio.fidata.data.api.response

import java.io.Serializable

data class CDRecoApiAlbumResponseSongArtist(
    val namecd: String,
    val namenm: String,
    val namenmk: String,
    val namenme: String,
    val actnm: String,
    val profile: String
): Serializable
