/*
 * Contract for a mutable map of FidataInfo keyed by string, with a reset.
 */
package app.preferences

import app.data.json.FidataInfo

interface DimmerSettingsStore {
    var dimmerSettings: Map<String, FidataInfo>

    fun reset()
}
