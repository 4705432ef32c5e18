/*
 * Stores an AddingMode as an int in SharedPreferences and pushes every read, write and reset into
 * a BehaviorSubject, so observers see the latest mode. The subject starts at `later`, so observers
 * get that value until getAddingMode, setAddingMode or reset runs. Nothing is read or written
 * until the returned Single or Completable is subscribed.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import jp.wellavio.fidata.feature.fidatacontrol.DeviceController.AddingMode

class AddingModePreferences(private val prefs: SharedPreferences) : AddingModeRepository {

    private val defaultMode = AddingMode.later

    /**
     * Serialized so that onNext calls arriving from different threads are delivered one at a time.
     */
    private val currentModeSubject = BehaviorSubject.createDefault<AddingMode>(defaultMode).toSerialized()
    /**
     * Repeating the same mode does not notify existing observers again, but each new subscriber
     * still receives the current value that the BehaviorSubject replays.
     */
    private val currentModeObservable: Observable<AddingMode> = currentModeSubject.distinctUntilChanged()

    private fun getStoredAddingMode(): AddingMode? {
        // If the stored int maps to no mode, the subject falls back to `later`, but the caller
        // still receives null.
        val value = prefs.getInt(KEY_ADDING_MODE, defaultMode.rawValue)
        val mode = AddingMode.fromRawValue(value)
        currentModeSubject.onNext(mode ?: defaultMode)
        return mode
    }

    private fun clearAddingMode() {
        // clear() removes every key in this preferences file, not only KEY_ADDING_MODE.
        prefs.edit().clear().apply()
        currentModeSubject.onNext(defaultMode)
    }

    private fun persistAddingMode(mode: AddingMode, emitter: CompletableEmitter) {
        // apply() updates the in-memory value at once, so a later getAddingMode sees the new mode
        // even before the write to disk finishes.
        prefs.edit().putInt(KEY_ADDING_MODE, mode.rawValue).apply()
        currentModeSubject.onNext(mode)
        emitter.onComplete()
    }

    override fun observeAddingMode(): Observable<AddingMode> = currentModeObservable

    override fun getAddingMode(): Single<AddingMode?> {
        return Single.fromCallable { getStoredAddingMode() }
    }

    override fun setAddingMode(mode: AddingMode): Completable {
        return Completable.create { persistAddingMode(mode, it) }
    }

    override fun reset(): Completable {
        return Completable.fromAction { clearAddingMode() }
    }

    companion object {
        private const val KEY_ADDING_MODE = "KEY_ADDING_MODE"
    }
}
