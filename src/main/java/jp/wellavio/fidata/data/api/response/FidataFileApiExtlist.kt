/*
 * Holds the response's extlist, a plain list of strings, in one field.
 */
package jp.wellavio.fidata.data.api.response

data class FidataFileApiExtlist(
    val extlist: List<String>
)
