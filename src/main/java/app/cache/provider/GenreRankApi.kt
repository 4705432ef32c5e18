package app.cache.provider

import io.reactivex.Single
import jp.wellavio.fidata.data.api.response.CDGenreRankResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The genre ranking data service (NetworkModule.createGenreRankApi): one JSON file per ranking
 * category, named by RankingCategory.fileName.
 */
interface GenreRankApi {
    @GET("{fileName}")
    fun getRanking(@Path("fileName") fileName: String): Single<CDGenreRankResponse>
}
