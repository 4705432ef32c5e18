/*
 * Maps text flags to Boolean; anything unmatched, including "TRUE", gives false.
 */
package jp.wellavio.fidata.feature.fidatacontrol

fun parseBoolean(value: String): Boolean =
        when (value) {
            "true", "1", "yes" -> true
            "false", "0", "no"  -> false
            else -> false
        }
