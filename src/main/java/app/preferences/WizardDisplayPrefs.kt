/*
 * Persists one boolean flag in SharedPreferences and mirrors each write into a de-duplicated
 * BehaviorSubject stream.
 */
package app.preferences

import android.content.SharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * ウィザードを表示済みかを扱う [SharedPreferences] による実装
 *
 * @property prefs ウィザードを表示済みかを記録する SharedPreferences
 */
class WizardDisplayPrefs(private val prefs: SharedPreferences) : WaitingStore {
    /** [displayed] に通知するための元情報となるのに使う Subject */
    private val displayedSubject = BehaviorSubject.create<Boolean>().toSerialized()

    /** [displayedSubject] の重複を除いたもの */
    private val displayed = displayedSubject.distinctUntilChanged()

    /** ウィザードを表示済みかを記録して通知する */
    override fun setWaiting(waiting: Boolean): Completable = Completable.fromRunnable {
        // fromRunnable defers this work: the flag is stored with apply and then emitted, but only
        // when the Completable is subscribed.
        prefs.edit().putBoolean(KEY_ALREADY_DISPLAYED_WIZARD, waiting).apply()
        displayedSubject.onNext(waiting)
    }

    override val isWaiting: Boolean
        get() = prefs.getBoolean(KEY_ALREADY_DISPLAYED_WIZARD, false)

    /**
     * The subject starts empty, so subscribers get nothing until setWaiting runs, even if
     * isWaiting already holds true; equal repeats are dropped.
     */
    override fun waitingChanges(): Observable<Boolean> = displayed

    companion object {
        /** ウィザード表示済みキー */
        private const val KEY_ALREADY_DISPLAYED_WIZARD = "KEY_ALREADY_DISPLAYED_WIZARD"
    }
}
