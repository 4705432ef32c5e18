package app.preferences

import android.content.SharedPreferences
import app.data.json.DiscoveredFidataJson
import app.data.json.FidataInfo
import f.e.a.h_2

class DiscoveredFidataStore(

    private val prefs: SharedPreferences,
    private val discovedFidataAdapter: h_2<DiscoveredFidataJson>

) : DimmerSettingsStore {

    override fun setDimmerSettings(dimmerSettings: Map<String, FidataInfo>) {

        val persistent = DiscoveredFidataJson(dimmerSettings)

        val json = discovedFidataAdapter.h(persistent)

        prefs.edit().putString(KEY_DISCOVERED_FIDATA, json).apply()
    }

    override fun getDimmerSettings(): Map<String, FidataInfo> {

        val json = prefs.getString(KEY_DISCOVERED_FIDATA, null)

        val value = when (json) {

            // Nothing stored yet means no discovered entries, so the caller gets an empty map.
            null -> {
                emptyMap()
            }

            else -> {

                // `!!` throws if the adapter gives back null for a stored string, so an unreadable
                // stored value fails the read instead of returning an empty map.
                val persistent = discovedFidataAdapter.c(json)!!

                persistent.fidataMap
            }
        }

        return value
    }

    override fun reset() {
        // clear() removes every key in this preferences file, not only KEY_DISCOVERED_FIDATA.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_DISCOVERED_FIDATA = "KEY_DISCOVERED_FIDATA"
    }

}
