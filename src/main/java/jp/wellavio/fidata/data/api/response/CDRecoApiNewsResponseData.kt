/*
 * Describes one page of news results with its count, offset and limit.
 */
package jp.wellavio.fidata.data.api.response

data class CDRecoApiNewsResponseData (
    val count: Int,
    val offset: Int,
    val limit: Int,
    val results: List<CDRecoApiNewsResponseDataResult>
)
