/*
 * Keeps an editable list of smart-playlist search conditions plus a match mode, and turns them
 * into one predicate over OHItem. toPredicate keeps the enabled conditions, builds each one's
 * filter, and joins them with all-of or any-of logic.
 */
package app.data.json

import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

class ConditionFilter(
    conditions: List<SmartPlaylistSearchCondition>,
    option: MatchMode
) {

    enum class MatchMode(val rawValue: Int) {
        MATCH_ALL(0),
        MATCH_ANY(1);

        companion object {
            /**
             * Throws NoSuchElementException for any value other than 0 or 1.
             */
            fun fromRawValue(value: Int): MatchMode = values().first { it.rawValue == value }
        }
    }

    interface ItemPredicate {
        fun matches(item: OHItem): Boolean
    }

    var option: MatchMode = option

    private val conditionList = conditions.toMutableList()

    /**
     * Same list object as conditionList, so later edits show through.
     */
    val conditions: List<SmartPlaylistSearchCondition> = conditionList

    fun addCondition(newCondition: SmartPlaylistSearchCondition) {
        conditionList.add(newCondition)
    }

    fun removeCondition(id: String) {
        val index = conditionList.indexOfFirst { it.id == id }
        if (index == -1) return
        conditionList.removeAt(index)
    }

    fun replaceCondition(condition: SmartPlaylistSearchCondition) {
        val index = conditionList.indexOfFirst { it.id == condition.id }
        // Throws IllegalArgumentException when no condition has that id.
        require(index != -1)
        conditionList[index] = condition
    }

    fun toPredicate(): ItemPredicate {
        // The lazy sequence reads the live list and calls createFilter again on every matches
        // call. With no enabled conditions, MATCH_ALL accepts every item and MATCH_ANY accepts
        // none.
        val predicates = conditions
            .asSequence()
            .filter { it.isEnabled }
            .map { it.createFilter() }
        return when (option) {
            MatchMode.MATCH_ALL -> AllMatcher(predicates)
            MatchMode.MATCH_ANY -> AnyMatcher(predicates)
        }
    }

    private class AllMatcher(private val predicates: Sequence<ItemPredicate>) : ItemPredicate {
        override fun matches(item: OHItem): Boolean = predicates.all { it.matches(item) }
    }

    private class AnyMatcher(private val predicates: Sequence<ItemPredicate>) : ItemPredicate {
        override fun matches(item: OHItem): Boolean = predicates.any { it.matches(item) }
    }
}
