package app.preferences

import io.reactivex.Completable

interface EulaStore {

    /**
     * Acceptance is returned as a Completable, while the check below answers synchronously.
     */
    fun acceptEula(): Completable

    fun isEulaAccepted(): Boolean

}
