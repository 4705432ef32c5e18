package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable

interface WaitingStore {
    /**
     * isWaiting reads the current flag synchronously, while waitingChanges streams later
     * changes.
     */
    fun waitingChanges(): Observable<Boolean>
    val isWaiting: Boolean
    fun setWaiting(waiting: Boolean): Completable
}
