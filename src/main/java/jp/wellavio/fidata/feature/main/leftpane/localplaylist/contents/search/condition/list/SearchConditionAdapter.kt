/*
 * Shows each smart playlist search condition as one line of text, built from a format string with
 * a property label, then a keyword or decade, then a predicate label. updateConditions replaces
 * the contents only when the new list differs from the current one. Its Boolean result tells the
 * caller whether anything changed.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import app.data.json.SmartPlaylistSearchCondition
import app.data.json.decade

import jp.wellavio.fidata.R

/**
 * getView is overridden, so the -1 layout id passed to the base class is never used for inflation.
 */
class SearchConditionAdapter(context: Context)
    : ArrayAdapter<SmartPlaylistSearchCondition>(context, -1) {

    /**
     * Indexed by property.rawValue, so the order of this string array must match the raw values of
     * SearchProperty.
     */
    private val propertyEntries: Array<String> =
            context.resources.getStringArray(
                    R.array.local_playlist_search_search_criteria_condition_property_entries)

    /**
     * Indexed by predicate.rawValue, so the order of this array must match the raw values of the
     * predicate type.
     */
    private val predicateEntries: Array<String> =
            context.resources.getStringArray(
                    R.array.local_playlist_search_search_criteria_condition_predicate_entries)

    private val inflater = LayoutInflater.from(context)

    /**
     * Returns false and leaves the adapter as it is when the current items equal newConditions
     * element by element, in order. Otherwise it returns true after replacing them, so passing the
     * same three conditions twice changes nothing the second time.
     */
    fun updateConditions(newConditions: List<SmartPlaylistSearchCondition>): Boolean {
        val conditions = (0 until count).map {
            getItem(it)
        }
        if (conditions == newConditions) {
            // not need to set again
            return false
        }

        clear()
        addAll(newConditions)
        return true
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
                ?: inflater.inflate(R.layout.parts_fragment_local_playlist_search_condition_item_text,
                        parent, false)
        // Positions come from the list view and stay below count, so the item is expected to be
        // non-null.
        val condition = getItem(position)!!

        (view as TextView).text = context.getString(
                R.string.local_playlist_search_search_criteria_condition_long_format,
                propertyEntries[condition.property.rawValue],
                if (condition.property == SmartPlaylistSearchCondition.SearchProperty.RELEASE_YEAR) {
                    // Release-year conditions show a decade padded to two digits: a decade of 7
                    // becomes "07", while 80 stays "80".
                    context.getString(
                            R.string.local_playlist_search_search_criteria_condition_property_year_period,
                            String.format("%02d", condition.startOfAge.decade))
                } else {
                    condition.keyword
                },
                predicateEntries[condition.predicate.rawValue]
        )
        // Disabled conditions are drawn in grey so they stand apart from enabled ones.
        view.setTextColor(if (condition.isEnabled) Color.BLACK else Color.GRAY)

        return view
    }
}
