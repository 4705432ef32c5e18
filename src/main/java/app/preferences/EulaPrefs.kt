package app.preferences

import android.content.SharedPreferences
import h.a.b
import h.a.l0.a
import h.a.l0.d_2

class EulaPrefs(

    private val prefs: SharedPreferences

) : EulaStore {

    private val eulaSubject: d_2<Boolean> = a.B0<Boolean>().z0()

    init {
        eulaSubject.y()
    }

    private fun persistEulaAccepted() {
        // Acceptance is stored as version 2; isEulaAccepted compares for exactly 2, so the default
        // 0 or any other value reads as not accepted.
        prefs.edit().putInt(KEY_EULA_VIRSION, 2).apply()
        // apply() updates the in-memory value at once, so anyone notified here who then calls
        // isEulaAccepted already sees true.
        eulaSubject.d(true)
    }

    override fun acceptEula(): b =
            b.p {
                persistEulaAccepted()
            }

    override fun isEulaAccepted(): Boolean {

        val versionCode = prefs.getInt(KEY_EULA_VIRSION, 0)

        return versionCode == 2
    }

    companion object {
        /**
         * The key keeps its spelling as written; correcting it would lose earlier acceptances.
         */
        private const val KEY_EULA_VIRSION = "KEY_EULA_VIRSION"
    }

}
