/*
 * Keeps a single all-music shortcut in memory and exposes it through RxJava save and read calls.
 */
package app.preferences

import android.content.SharedPreferences
import app.core.Option
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutDisplay.ShortcutItemInfo

/**
 * The shortcut is kept in a field, so getAllMusicShortcut returns whatever this instance last saved.
 */
class ShortcutRepositoryImpl(prefs: SharedPreferences) : ShortcutStore {
    private var allMusicShortcut: ShortcutItemInfo? = null

    private val shortcutsSubject = BehaviorSubject.create<Option<ShortcutItemInfo>>().toSerialized()

    /**
     * The value is stored only when the Completable is subscribed. Passing null clears the stored
     * shortcut.
     */
    override fun saveShortcut(allMusic: ShortcutItemInfo?): Completable {
        return Completable.fromAction {
            allMusicShortcut = allMusic
        }
    }

    override fun getAllMusicShortcut(): Single<Option<ShortcutItemInfo>> {
        // The value is read when the Single is subscribed. If nothing was saved, the result is an
        // empty Option.
        return Single.fromCallable {
            Option.of(allMusicShortcut)
        }
    }
}
