/*
 * Declares three CDReco lookups, each returning one RxJava Single response: a lookup by code, an
 * album search by title and artist text, and a paged lookup by code with an offset and a count.
 */
package app.preferences

import io.reactivex.Single
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponse
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponse

interface ServerDiscovery {
    /**
     * アルバム情報を取得するAPI
     */
    fun fetchAlbumByCode(code: String): Single<CDRecoApiArtistResponseType2>

    /**
     * アルバムタイトルとアーティスト名からアルバムデータを取得する
     */
    fun searchAlbum(album: String, artist: String): Single<CDRecoApiAlbumResponse>

    /**
     * アルバム収録曲情報を取得するAPI
     */
    fun fetchTracks(code: String, page: Int, counter: Int): Single<CDRecoApiNewsResponse>
}
