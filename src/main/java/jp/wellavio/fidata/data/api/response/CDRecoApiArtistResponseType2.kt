/*
 * Holds a status, a base path and album entries, and derives an image path per album.
 */
package jp.wellavio.fidata.data.api.response

data class CDRecoApiArtistResponseType2(
    val status: Int,
    val path: String,
    val albums: List<CDRecoApiArtistResponseType2Data>
) {
    /**
     * Returns an empty string when i is past the list end or imgflg is not 1; e.g. path "p/" and
     * kcd "7" give "p/cdjkt_7.jpg".
     */
    fun getImagePath(i: Int) : String {
        if (i >= albums.size) {
            return ""
        }
        return if (albums[i].imgflg == 1) {
            path + "cdjkt_" + albums[i].kcd + ".jpg"
        }
        else {
            ""
        }
    }
}
