package app.cache.provider

import io.reactivex.Single
import jp.wellavio.fidata.data.api.response.CDRecoApiAlbumResponse
import jp.wellavio.fidata.data.api.response.CDRecoApiArtistResponseType2
import jp.wellavio.fidata.data.api.response.CDRecoApiNewsResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The CD information web service (NetworkModule.createCdRecoApi). Each call sends its conditions
 * as one JSON object in the query parameter; RecoApiImpl builds them. A reply carries its own
 * status next to the data, and an HTTP error status reaches the Single as an HttpException.
 */
interface CDRecoApi {
    /**
     * An artist's albums, for {"type":2,"namecd":...}.
     */
    @GET("artist")
    fun fetchArtist(@Query("query") query: String): Single<CDRecoApiArtistResponseType2>

    /**
     * Albums whose title and artist name match the search terms, for
     * {"type":1,"titlenm":...,"namenm":...}.
     */
    @GET("album")
    fun fetchAlbum(@Query("query") query: String): Single<CDRecoApiAlbumResponse>

    /**
     * One page of an artist's news, for {"namecd":...,"offset":...,"limit":...}.
     */
    @GET("news")
    fun fetchNews(@Query("query") query: String): Single<CDRecoApiNewsResponse>
}
