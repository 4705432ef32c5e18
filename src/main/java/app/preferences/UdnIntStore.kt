/*
 * Stores one Int per UDN in SharedPreferences, using the UDN itself as the key. A missing key
 * reads as null rather than as a default.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable

class UdnIntStore(private val preference: SharedPreferences) : IntPreferenceStore {

    override fun getIntValue(udn: String): Int? {

        // contains() is checked first, so an absent UDN yields null and the Int.MAX_VALUE default
        // is not returned for a stored int.
        val exists = preference.contains(udn)

        val value = when (exists) {
            true -> {
                //値を取得
                val value = preference.getInt(udn, Int.MAX_VALUE)

                value
            }
            else -> {
                null
            }
        }

        return value
    }


    override fun putIntValue(udn: String, value: Int) {

        preference.edit().putInt(udn, value).apply()

    }


    override fun removeValue(udn: String) {

        preference.edit().remove(udn).apply()

    }

    /**
     * fromAction defers the clear until subscription. clear() then removes every key in this file,
     * not only UDN entries.
     */
    override fun reset(): Completable =
            Completable.fromAction {
                clearAll()
            }


    private fun clearAll() {

        preference.edit().clear().apply()

    }

}
