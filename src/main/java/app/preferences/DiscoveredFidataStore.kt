/*
 * Persists a string-keyed map of FidataInfo as the dimmerSettings property of DimmerSettingsStore.
 * The setter wraps the map in DiscoveredFidataJson and stores the Moshi-encoded JSON under one
 * key. The getter decodes that JSON back into a map.
 */
package app.preferences

import android.content.SharedPreferences
import app.data.json.DiscoveredFidataJson
import app.data.json.FidataInfo
import com.squareup.moshi.JsonAdapter

class DiscoveredFidataStore(

    private val prefs: SharedPreferences,
    private val discovedFidataAdapter: JsonAdapter<DiscoveredFidataJson>

) : DimmerSettingsStore {

    override var dimmerSettings: Map<String, FidataInfo>
    set(dimmerSettings) {

        val persistent = DiscoveredFidataJson(dimmerSettings)

        val json = discovedFidataAdapter.toJson(persistent)

        prefs.edit().putString(KEY_DISCOVERED_FIDATA, json).apply()
    }

    get() {

        val json = prefs.getString(KEY_DISCOVERED_FIDATA, null)

        val value = when (json) {

            // When no JSON is stored yet, or after reset, the getter returns an empty map.
            null -> {
                emptyMap()
            }

            else -> {

                // The stored JSON must decode to a non-null object, or the !! throws
                // NullPointerException. Malformed JSON lets Moshi's exception propagate to the
                // caller.
                val persistent = discovedFidataAdapter.fromJson(json)!!

                persistent.fidatas
            }
        }

        return value
    }

    /**
     * clear() wipes the whole preference file, not just the map key.
     */
    override fun reset() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_DISCOVERED_FIDATA = "KEY_DISCOVERED_FIDATA"
    }

}
