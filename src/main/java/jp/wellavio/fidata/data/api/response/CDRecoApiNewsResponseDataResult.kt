/*
 * Holds one news item as three non-null strings keyed by newscd.
 */
package jp.wellavio.fidata.data.api.response

data class CDRecoApiNewsResponseDataResult(
    val newscd: String,
    val newsm: String,
    val newsh: String
)
