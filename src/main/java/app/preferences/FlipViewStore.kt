/*
 * Declares the flip view position store and the two panes it switches between, mapping each pane
 * to an integer position.
 */
package app.preferences

import app.core.Option
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface FlipViewStore {

    enum class Pane(val position: Int) {
        LEFT(0), RIGHT(1);

        companion object {
            fun default(): Pane {
                return LEFT
            }

            /**
             * Returns null for any other value, for example 2 or -1.
             */
            fun fromPosition(position: Int): Pane? {
                return values().firstOrNull { it.position == position }
            }
        }
    }

    fun loadPosition(): Single<Int>
    fun savePosition(position: Int): Completable
    fun positionChanges(): Observable<Option<Int>>
    fun reset(): Completable
}
