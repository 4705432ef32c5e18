/*
 * Holds update details: version and beta strings, an integer internet value, an optional notify
 * value and a failure count.
 */
package jp.wellavio.fidata.data.api.response

/**
 * 更新情報 response.
 */
data class IosUpdateInfo(
        val version: String,
        val beta: String,
        val internet: Int,
        val notify: Int?,
        val failCount: Int
) {
    /**
     * A null notify prints as null.
     */
    override fun toString(): String {
        return "FidataDeviceApiDeviceInfoIosupdate(version=$version, beta=$beta, internet=$internet, notify=$notify, fail=$failCount)"
    }
}
