package jp.wellavio.fidata.feature.fidatacontrol

/**
 * Case-sensitive: unrecognised strings, including "TRUE" and empty, yield false.
 */
fun String.parseBoolean(): Boolean =
        when (this) {
            "true", "1", "yes" -> true
            "false", "0", "no"  -> false
            else -> false
        }
