package jp.wellavio.fidata.data.api.response

/**
 * getImagePath builds a file name from kcd only when imgflg is 1.
 */
data class CDRecoApiArtistResponseType2Data(
    val kcd: String,
    val titlenm: String,
    val releasedt: String,
    val albumflg: Int,
    val kumisu: Int,
    val ltdflg: Int,
    // Image available. 1: available
    val imgflg: Int
)
