/*
 * Pairs an integer status with one page of news results.
 */
package jp.wellavio.fidata.data.api.response

data class CDRecoApiNewsResponse(
    val status: Int,
    val data: CDRecoApiNewsResponseData
)
