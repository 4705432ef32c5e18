/*
 * Pairs a string status with one ripping metadata result.
 */
package jp.wellavio.fidata.data.api.response

data class FidataRippingApiGetMetadata(
    val status: String,
    val result: FidataRippingApiGetMetadataResult
)
