/*
 * One file entry; size and url may be null, the rest never.
 */
package jp.wellavio.fidata.data.api.response

data class FidataFileApiFile(
    val name: String,
    val type: String,
    val date: String,
    val size: Long?, //   - nullable
    val url: String? //   - nullable
)
