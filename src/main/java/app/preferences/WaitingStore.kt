package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable

interface WaitingStore {
    /**
     * getIsWaiting reads the current flag synchronously, while waitingChanges streams later
     * changes.
     */
    fun waitingChanges(): Observable<Boolean>
    fun getIsWaiting(): Boolean
    fun setWaiting(waiting: Boolean): Completable
}
