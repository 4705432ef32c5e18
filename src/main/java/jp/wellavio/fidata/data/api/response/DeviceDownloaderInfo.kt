/*
 * Holds downloader state: an optional total count and module list, plus a failure count.
 */
package jp.wellavio.fidata.data.api.response

data class DeviceDownloaderInfo(
        val totalCount: Int?,
        val modules: List<ModuleInfo>?,
        val failCount: Int
) {
    /**
     * A null list prints as null.
     */
    override fun toString(): String {
        return "FidataDeviceApiDeviceInfoDownloader(totalCount=$totalCount, modules=$modules, fail=$failCount)"
    }
}
