/*
 * Holds the list of file API servers that a device info response reports.
 */
package jp.wellavio.fidata.data.api.response

data class DeviceInfoResponse(
    val servers: List<FidataFileApiServer>
)
