/*
 * Maps the exact strings "directory" and "file" to kinds; fromType throws IllegalStateException
 * for any other string.
 */
package jp.wellavio.fidata.feature.main.fileoperation

enum class FileType(val type: String) {
    DIRECTORY("directory"),
    FILE("file");

    companion object {
        fun fromType(type: String) : FileType {
            return checkNotNull(values().firstOrNull { it.type == type }) { "invalid type. type=${type}" }
        }
    }
}
