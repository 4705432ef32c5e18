/*
 * One disk slot: an integer active flag and four nullable strings callers must null-check.
 */
package jp.wellavio.fidata.data.api.response

data class FidataDeviceApiUsbInfoStorageDisk(
    val active: Int,
    val model: String?, // nullable
    val all: String?, // nullable
    val used: String?, //  nullable
    val free: String? //  nullable
)
