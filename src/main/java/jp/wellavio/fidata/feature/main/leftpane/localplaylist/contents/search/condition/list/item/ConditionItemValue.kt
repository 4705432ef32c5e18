/*
 * Serializable holder for a condition's input, either keyword text or a start-of-age date.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item

import java.io.Serializable
import java.util.Date

sealed class ConditionItemValue : Serializable {
    class Keyword(val value: String) : ConditionItemValue()
    class StartOfAge(val value: Date) : ConditionItemValue()
}
