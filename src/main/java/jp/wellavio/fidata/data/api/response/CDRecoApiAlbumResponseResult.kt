/*
 * Describes one album result: kcd and title strings, a release date string, integer album, kumisu
 * and ltd values, and non-null artist and song lists.
 */
package jp.wellavio.fidata.data.api.response

import java.io.Serializable

data class CDRecoApiAlbumResponseResult(
    val kcd: String,
    val titlenm: String,
    val titlenmk: String,
    val releasedt: String,
    val albumflg: Int,
    val kumisu: Int,
    val ltdflg: Int,
    val shinpucomment: String,
    val artists: List<CDRecoApiAlbumResponseArtist>,
    val songs: List<CDRecoApiAlbumResponseSong>
): Serializable
