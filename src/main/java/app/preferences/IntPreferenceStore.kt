/*
 * Contract for nullable int values by string key, with removal and a reset.
 */
package app.preferences

import io.reactivex.Completable

interface IntPreferenceStore {
    fun getIntValue(key: String): Int?

    fun putIntValue(key: String, value: Int)

    fun removeValue(key: String)

    fun reset(): Completable
}
