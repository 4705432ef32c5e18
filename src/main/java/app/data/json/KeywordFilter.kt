/*
 * Matches an item against a keyword by reading the item's text through the supplied provider,
 * passing it through normalizeNfkc, and comparing case-insensitively as a substring or a whole
 * string, negated for the NOT predicates.
 */
package app.data.json

import app.data.json.SmartPlaylistSearchCondition.SearchPredicate
import app.ui.ext.normalizeNfkc
import jp.wellavio.fidata.feature.fidatacontrol.openhome.OHItem

internal class KeywordFilter(
    private val normalizedKeyword: String,
    private val predicate: SearchPredicate,
    private val targetTextProvider: (OHItem) -> String
) : ConditionFilter.ItemPredicate {

    override fun matches(item: OHItem): Boolean {
        val target = targetTextProvider(item).normalizeNfkc()
        // For example, CONTAINS with keyword 'love' matches the title 'Endless LOVE', while EQUALS
        // would not.
        val result = when (predicate) {
            SearchPredicate.CONTAINS -> target.contains(normalizedKeyword, ignoreCase = true)
            SearchPredicate.NOT_CONTAINS -> !target.contains(normalizedKeyword, ignoreCase = true)
            SearchPredicate.EQUALS -> normalizedKeyword.equals(target, ignoreCase = true)
            SearchPredicate.NOT_EQUALS -> !normalizedKeyword.equals(target, ignoreCase = true)
        }
        return result
    }
}
