/*
 * Moshi model of one genre ranking row, where the JSON keys play_cnt and user_cnt fill the two
 * integer counts.
 */
package jp.wellavio.fidata.data.api.response

import com.squareup.moshi.Json

data class CDGenreRankResponseRank(
    val ranking : String,
    val title : String,
    val artist : String,
    val album : String,
    @Json(name=("play_cnt"))val playCnt : Int,
    @Json(name=("user_cnt"))val userCnt : Int,
    val genre :String,
    val kcd :String
)
