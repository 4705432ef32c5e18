/*
 * Removes only the KEY_IS_SHOW_CONFIRM_DIALOG preference when the returned Completable is
 * subscribed, leaving other keys alone; apply() saves asynchronously.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable

class PreferenceReset(private val preferences: SharedPreferences) : Resettable {
    override fun reset(): Completable {
        return Completable.fromAction {
            preferences.edit()
                .remove("KEY_IS_SHOW_CONFIRM_DIALOG")
                .apply()
        }
    }
}
