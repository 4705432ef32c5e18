/*
 * Holds the tray value of a ripping API response as a single string.
 */
package jp.wellavio.fidata.data.api.response

data class FidataRippingApiGetTrayResult(
    val tray: String
)
