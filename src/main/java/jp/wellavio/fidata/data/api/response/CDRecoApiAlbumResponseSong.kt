/*
 * One track placed by discno and trackno, with name strings, a comment and its own artist list.
 */
package jp.wellavio.fidata.data.api.response

import java.io.Serializable

data class CDRecoApiAlbumResponseSong(
    val kcd: String,
    val discno: Int,
    val trackno: Int,
    val songnm: String,
    val songnmk: String,
    val comment: String,
    val artist: List<CDRecoApiAlbumResponseSongArtist>
): Serializable
