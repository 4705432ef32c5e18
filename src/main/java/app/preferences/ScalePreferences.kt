/*
 * Stores an int scale in SharedPreferences, with the injected defaultScale as the fallback.
 * observeScale merges a one-time read of the stored value with a subject that carries later
 * changes. Writes and resets run only when their Completable is subscribed.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ScalePreferences(private val defaultScale: Int, private val preference: SharedPreferences) : ScaleRepository {
    /**
     * fromCallable reads SharedPreferences again for each subscriber, so each one first gets the
     * value stored at the time it subscribes.
     */
    private val initialScaleObservable = Observable.fromCallable { loadStoredScale() }
    private val scaleSubject = BehaviorSubject.create<Int>().toSerialized()
    /**
     * The subject replays its latest value, so after setScale(3) a new subscriber receives 3 from
     * the stored read and then 3 again from the subject.
     */
    private val scaleObservable = Observable.merge(initialScaleObservable, scaleSubject)

    private fun loadStoredScale(): Int = preference.getInt(KEY_SCALE, defaultScale)

    private fun clearScale() {
        preference.edit().clear().apply()
        // Emits defaultScale after clearing, so observers and later stored reads give the same
        // number.
        scaleSubject.onNext(defaultScale)
    }

    private fun persistScale(scale: Int) {
        preference.edit().putInt(KEY_SCALE, scale).apply()
        scaleSubject.onNext(scale)
    }

    override fun setScale(scale: Int): Completable {
        return Completable.fromRunnable { persistScale(scale) }
    }

    override fun observeScale(): Observable<Int> {
        return scaleObservable
    }

    override fun reset(): Completable {
        return Completable.fromRunnable { clearScale() }
    }

    companion object {
        private const val KEY_SCALE = "KEY_SCALE"
    }
}
