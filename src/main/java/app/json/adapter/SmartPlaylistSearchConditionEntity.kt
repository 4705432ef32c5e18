/*
 * Immutable record of one search condition: a flag, two integer codes, a keyword and a millisecond
 * value.
 */
package app.json.adapter

data class SmartPlaylistSearchConditionEntity(
    val isEnabled: Boolean,
    val property: Int,
    val keyword: String,
    val startOfAgeMillis: Long,
    val predicate: Int
)
