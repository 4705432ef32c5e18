package app.preferences

import h.a.b

interface EulaStore {

    /**
     * Acceptance is returned as b, while the check below answers synchronously.
     */
    fun acceptEula(): b

    fun isEulaAccepted(): Boolean

}
