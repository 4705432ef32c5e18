/*
 * Wraps the integer id of a ripping task.
 */
package jp.wellavio.fidata.data.api.response

data class RippingTaskId(
        val taskId: Int
) {
    override fun toString(): String {
        return "FidataRippingTaskId(taskId=$taskId)"
    }
}
