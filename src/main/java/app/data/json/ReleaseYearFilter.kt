/*
 * Matches items whose release year falls inside (EQUALS) or outside (NOT_EQUALS) the decade that
 * contains a given date. The decade is computed once at construction, and matches only reads the
 * item's year.
 */
package app.data.json

import app.data.json.SmartPlaylistSearchCondition.SearchPredicate
import java.util.Calendar
import java.util.Date
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

internal class ReleaseYearFilter(
    startOfAge: Date,
    private val predicate: SearchPredicate
) : ConditionFilter.ItemPredicate {

    private val yearRange: LongRange

    init {
        // Only equality predicates apply to a decade, so CONTAINS or NOT_CONTAINS throws
        // IllegalArgumentException at construction.
        require(predicate == SearchPredicate.EQUALS
                || predicate == SearchPredicate.NOT_EQUALS)

        // 検索対象年代の範囲を算出する
        // 例) startOfAge: 2012/1/25 → yearRange: 2010-2019
        val c = Calendar.getInstance()
        c.time = startOfAge
        val startYearOfAge = c.get(Calendar.YEAR).let { it - it % 10 }
        c.set(Calendar.YEAR, startYearOfAge)
        c.add(Calendar.YEAR, 10)
        val lastYearOfAge = c.get(Calendar.YEAR)
        // The range is inclusive, so one is subtracted to exclude the first year of the next
        // decade.
        yearRange = startYearOfAge.toLong()..(lastYearOfAge - 1L)
    }

    override fun matches(item: OHItem): Boolean {
        val year = item.year()
        return when (predicate) {
            SearchPredicate.EQUALS -> year in yearRange
            SearchPredicate.NOT_EQUALS -> year !in yearRange
            else -> throw IllegalStateException("Invalid predicate: $predicate")
        }
    }
}
