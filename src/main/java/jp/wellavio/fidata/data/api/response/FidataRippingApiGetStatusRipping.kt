/*
 * Holds the ripping status as two integers, active and taskId.
 */
package jp.wellavio.fidata.data.api.response

data class FidataRippingApiGetStatusRipping (
    val active: Int,
    val taskId: Int
)
