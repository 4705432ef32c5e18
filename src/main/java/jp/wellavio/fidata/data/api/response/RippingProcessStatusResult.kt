/*
 * Reports a ripping task's progress: a list of status entries, the task id, and the current speed
 * and tracks as strings.
 */
package jp.wellavio.fidata.data.api.response

data class RippingProcessStatusResult(
        val status: List<FidataRippingProcessStatusResultStatus>,
        val currentSpeed: String,
        val taskId: Int,
        val tracks: String
) {
    /**
     * Prints currentSpeed under the key currentspeed.
     */
    override fun toString(): String {
        return "FidataRippingProcessStatusResult(status=$status, currentspeed=$currentSpeed, taskId=$taskId, tracks=$tracks)"
    }
}
