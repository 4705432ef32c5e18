/*
 * Wraps the ripping process's result status in a single response field.
 */
package jp.wellavio.fidata.data.api.response

data class FidataRippingProcessStatus(
    val resultStatus: RippingProcessStatusResult
)
