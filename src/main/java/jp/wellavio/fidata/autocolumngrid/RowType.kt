/*
 * Maps the two row kinds of GroupedGridAdapter to the integer view types RecyclerView uses, and
 * back again.
 */
package jp.wellavio.fidata.autocolumngrid

/**
 * [GroupedGridAdapter] 内で、グループ項目と子項目のViewTypeを定数として管理するための列挙型です。
 */
internal enum class RowType(val viewType: Int) {
    GROUP(0), CHILD(1);

    companion object {
        /**
         * Searches the entries in order; any value other than 0 or 1 throws
         * NoSuchElementException.
         */
        fun fromViewType(viewType: Int): RowType {
            for (type in entries) {
                if (type.viewType == viewType) {
                    return type
                }
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
