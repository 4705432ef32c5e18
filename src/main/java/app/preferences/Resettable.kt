/*
 * Gives a type a reset operation that runs as an RxJava Completable.
 */
package app.preferences

import io.reactivex.Completable

interface Resettable {
    fun reset(): Completable
}
