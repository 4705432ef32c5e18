/*
 * Records EULA acceptance in SharedPreferences as the int 2 under one key. It reports acceptance
 * only when that value is present. Accepting also emits true on a BehaviorSubject.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class EulaPrefs(

    private val prefs: SharedPreferences

) : EulaStore {

    private val eulaSubject: Subject<Boolean> = BehaviorSubject.create<Boolean>().toSerialized()

    init {
        eulaSubject.distinctUntilChanged()
    }

    /**
     * apply() updates the in-memory value at once, so isEulaAccepted sees it before onNext runs,
     * even though the disk write may still be pending.
     */
    private fun persistEulaAccepted() {
        prefs.edit().putInt(KEY_EULA_VIRSION, 2).apply()
        eulaSubject.onNext(true)
    }

    /**
     * fromCallable defers the write until subscription, so nothing is stored unless the
     * Completable is subscribed.
     */
    override fun acceptEula(): Completable =
            Completable.fromCallable {
                persistEulaAccepted()
            }

    override fun isEulaAccepted(): Boolean {

        // A missing key reads as 0. Any value other than 2 counts as not accepted.
        val versionCode = prefs.getInt(KEY_EULA_VIRSION, 0)

        return versionCode == 2
    }

    companion object {
        private const val KEY_EULA_VIRSION = "KEY_EULA_VIRSION"
    }

}
