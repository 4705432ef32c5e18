package jp.wellavio.fidata.common.util

/**
 * A name as a folder name: runs of white space (line breaks and tabs included) become one space,
 * and the ends are trimmed. Example: " A \n B " gives "A B".
 */
fun String.formatName(): String {
    return trim().replace(Regex("\\s+"), " ")
}
