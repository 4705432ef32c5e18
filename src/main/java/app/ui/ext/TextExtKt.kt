/*
 * String helpers for looking up a MIME type by file extension, NFKC normalization, and formatting
 * durations and byte sizes.
 */
package app.ui.ext

import android.webkit.MimeTypeMap
import java.io.File
import java.text.Normalizer

fun String.getMimeType(): String {
    val file = File(this)
    val absoluteFile = file.absoluteFile
    val fileExtension = absoluteFile.extension
    val typeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)
    // Returns an empty string when the extension is missing or unknown.
    return typeFromExtension ?: ""
}

fun CharSequence.normalizeNfkc(): String {
    return Normalizer.normalize(this, Normalizer.Form.NFKC)
}

// 時間をフォーマットするメソッド
fun String.Companion.formatDuration(seconds: Long): String {
    // For example, 3725 s gives 1:02:05; hours are not wrapped at 24.
    val hours = (seconds / 3600).toInt()
    val minutes = ((seconds / 60) % 60).toInt()
    val secs = (seconds % 60).toInt()
    return String.format("%d:%02d:%02d", hours, minutes, secs)
}

// 許容されていない文字をフィルタするメソッド
fun String.sanitizeFileName(): String {
    // Each listed character becomes a space, so a/b:c turns into a b c.
    return split("/", "\\", "?", "%", "*", "|", "\"", "<", ">", ":", ",", ";").joinToString(" ")
}

// ファイルサイズをフォーマットするメソッド
fun String.Companion.formatFileSize(sizeInBytes: Long): String {
    val units = listOf("%.2f KB", "%.2f MB", "%.2f GB", "%.2f TB")
    var size = sizeInBytes.toDouble()

    // Divides before checking, so even 512 bytes shows as 0.50 KB, and 1536 shows as 1.50 KB.
    for (unit in units) {
        size /= 1024
        if (size < 1024) {
            return String.format(unit, size)
        }
    }

    // Sizes of 1024 TB and above stay in TB.
    return String.format(units.last(), size)
}
