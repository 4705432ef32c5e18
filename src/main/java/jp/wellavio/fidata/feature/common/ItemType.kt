/*
 * Maps the two row kinds to the view-type integers used by ExpandableAdapter.
 */
package jp.wellavio.fidata.feature.common

enum class ItemType(val index: Int) {
    GROUP(0),
    CHILD(1);

    companion object {
        /**
         * Throws NoSuchElementException for any index other than 0 or 1.
         */
        fun fromIndex(index: Int) = values().first { it.index == index }
    }
}
