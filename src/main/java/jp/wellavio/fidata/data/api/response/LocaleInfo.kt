/*
 * Pairs a locale string with an integer error value from the API.
 */
package jp.wellavio.fidata.data.api.response

data class LocaleInfo(
        val locale: String,
        val error: Int
) {
    override fun toString(): String {
        return "FidataDeviceApiLocaleInfo(locale=$locale, error=$error)"
    }
}
