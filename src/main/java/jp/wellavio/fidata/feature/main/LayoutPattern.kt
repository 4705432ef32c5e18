package jp.wellavio.fidata.feature.main

import jp.wellavio.fidata.R

/**
 * The screen layout chosen in the settings. rawValue is the stored form; fromRawValue maps it back.
 */
enum class LayoutPattern(val rawValue: Int) {
    TYPE_1(1), TYPE_2(2), TYPE_3(3);

    val layoutNameRes: Int
        get() = when (this) {
            TYPE_1 -> R.string.layout_pattern_type_1
            TYPE_2 -> R.string.layout_pattern_type_2
            TYPE_3 -> R.string.layout_pattern_type_3
        }

    companion object {
        val default: LayoutPattern
            get() = TYPE_1

        /**
         * Throws NoSuchElementException for a raw value that no pattern has.
         */
        fun fromRawValue(value: Int): LayoutPattern = values().first { it.rawValue == value }
    }
}
