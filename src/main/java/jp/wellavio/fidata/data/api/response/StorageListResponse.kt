/*
 * Holds the list of storages that a storage list response reports.
 */
package jp.wellavio.fidata.data.api.response

data class StorageListResponse(
    val storages: List<FidataFileApiStorage>
)
