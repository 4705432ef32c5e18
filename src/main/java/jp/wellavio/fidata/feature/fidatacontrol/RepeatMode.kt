/*
 * Repeat modes with integer codes; fromValue gives null for unknown codes.
 */
package jp.wellavio.fidata.feature.fidatacontrol

enum class RepeatMode(val value: Int) {
    off(0),
    all(1),
    one(2);

    companion object {
        fun fromValue(rawValue: Int): RepeatMode? = values().find { it.value == rawValue }
    }
}
