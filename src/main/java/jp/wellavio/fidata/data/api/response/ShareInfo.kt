/*
 * Holds a share's integer status and a failure count.
 */
package jp.wellavio.fidata.data.api.response

data class ShareInfo(
    val status: Int,
    val failCount: Int
) {
    /**
     * Prints failCount under the key fail.
     */
    override fun toString(): String {
        return "FidataDeviceApiDeviceInfoShare(status=$status, fail=$failCount)"
    }
}
