/*
 * Persists the main flip view's pane position under one SharedPreferences key and echoes each
 * saved position to subscribers; the stream starts with None, so observers can tell that nothing
 * has been saved yet in this session.
 */
package app.preferences

import android.content.SharedPreferences
import app.core.Option
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

class FlipViewPrefStore(private val prefs: SharedPreferences) : FlipViewStore {
    private val positionSubject: Subject<Option<Int>> = BehaviorSubject.createDefault<Option<Int>>(Option.None).toSerialized()
    private val positionObservable: Observable<Option<Int>> = positionSubject

    /**
     * Falls back to the LEFT pane's position, 0, when nothing is stored; reading never emits.
     */
    private fun readPosition(): Int = prefs.getInt("KEY_MAIN_FLIP_VIEW_POSITION", FlipViewStore.Pane.default().position)
    private fun writePosition(position: Int) {
        prefs.edit().putInt("KEY_MAIN_FLIP_VIEW_POSITION", position).apply()
        // emit position change for subscribers
        positionSubject.onNext(Option.of(position))
    }

    override fun loadPosition(): Single<Int> {
        return Single.fromCallable { readPosition() }
    }

    override fun savePosition(position: Int): Completable {
        return Completable.fromRunnable { writePosition(position) }
    }

    override fun positionChanges(): Observable<Option<Int>> = positionObservable

    override fun reset(): Completable {
        // Saves position 0 through savePosition, so subscribers receive Some(0) just as they would
        // for any other save.
        return FlipViewStore.Pane.default().position.let(::savePosition)
    }
}
