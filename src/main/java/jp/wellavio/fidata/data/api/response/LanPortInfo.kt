/*
 * Holds a LAN port's integer status, an optional speed string and a failure count.
 */
package jp.wellavio.fidata.data.api.response

/**
 * LAN port info response.
 */
data class LanPortInfo(
        val status: Int,
        val speed: String?,
        val failCount: Int
) {
    /**
     * Prints failCount under the key fail.
     */
    override fun toString(): String {
        return "FidataDeviceApiDeviceInfoLanport(status=$status, speed=$speed, fail=$failCount)"
    }
}
