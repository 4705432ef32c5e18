/*
 * Holds a network entry's name, ip and mac strings, plus a failure count.
 */
package jp.wellavio.fidata.data.api.response

/**
 * Network Info response.
 */
data class NetworkInfo(
        val name: String,
        val ip: String,
        val mac: String,
        val failCount: Int
) {
    /**
     * Prints failCount under the key fail.
     */
    override fun toString(): String {
        return "FidataDeviceApiDeviceInfoNetwork(name=$name, ip=$ip, mac=$mac, fail=$failCount)"
    }
}
