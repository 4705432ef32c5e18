package jp.wellavio.fidata.data.api.response

/**
 * The task that a file operation (copy, move, rename, tags, artwork) started on the device.
 */
data class CopyResponse(
    val taskId: String
)
