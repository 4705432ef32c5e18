/*
 * An immutable value holding a content response's MIME type, length, byte offset, optional range
 * and path, and fd.
 */
package jp.wellavio.fidata.feature.mediaserver

import androidx.annotation.Keep

@Keep
data class ContentResponseData(
    val mimeType: String,
    val contentLength: Long,
    val offsetBytes: Long,
    val contentRange: String?,
    val filePath: String?,
    val fd: Long)
