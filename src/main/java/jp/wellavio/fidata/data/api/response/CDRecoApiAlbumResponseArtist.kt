/*
 * Album-level artist held as five non-null strings, Serializable so enclosing results can
 * serialize.
 */
package jp.wellavio.fidata.data.api.response

import java.io.Serializable

data class CDRecoApiAlbumResponseArtist(
    val namecd: String,
    val namenm: String,
    val namenmk: String,
    val namenme: String,
    val profile: String
) : Serializable
