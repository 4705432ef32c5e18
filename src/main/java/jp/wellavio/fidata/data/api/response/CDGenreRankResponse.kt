/*
 * Pairs a category string with the list of rank entries under it.
 */
package jp.wellavio.fidata.data.api.response

data class CDGenreRankResponse(
    val category: String,
    val rank: List<CDGenreRankResponseRank>
)
