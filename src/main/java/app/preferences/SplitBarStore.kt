/*
 * Declares the split bar position store, with deferred load, save and reset and a stream that
 * signals resets.
 */
package app.preferences

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface SplitBarStore {
    fun changes(): Observable<Unit>
    fun savePosition(position: Int): Completable
    fun loadPosition(defaultValue: Int): Single<Int>
    fun reset(): Completable
}
