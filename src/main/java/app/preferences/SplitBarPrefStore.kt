/*
 * Stores the split bar position in pixels under one SharedPreferences key; loads and saves are
 * deferred until subscription, and changes() signals only resets, never individual saves.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class SplitBarPrefStore(private val prefs: SharedPreferences) : SplitBarStore {
    private val splitBarSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()
    /**
     * A PublishSubject keeps no value, so only subscribers present at reset time receive the
     * signal.
     */
    private val splitBarObservable = splitBarSubject

    private fun readPosition(defaultValue: Int): Int = prefs.getInt("KEY_SPLIT_BAR_POSITION_PX", defaultValue)
    private fun clearPrefs() {
        // clear() removes every key in this SharedPreferences, not only the split bar position;
        // afterwards loadPosition returns the caller's default.
        prefs.edit().clear().apply()
        splitBarSubject.onNext(Unit)
    }

    private fun writePosition(position: Int) = prefs.edit().putInt("KEY_SPLIT_BAR_POSITION_PX", position).apply()

    override fun changes(): Observable<Unit> {
        return splitBarObservable
    }

    override fun savePosition(position: Int): Completable {
        return Completable.fromRunnable { writePosition(position) }
    }

    override fun loadPosition(defaultValue: Int): Single<Int> {
        return Single.fromCallable { readPosition(defaultValue) }
    }

    override fun reset(): Completable {
        return Completable.fromRunnable { clearPrefs() }
    }
}
