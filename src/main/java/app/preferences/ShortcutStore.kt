/*
 * Saves a single nullable shortcut entry and reads it back as an Option inside a Single.
 */
package app.preferences

import app.core.Option
import io.reactivex.Completable
import io.reactivex.Single
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutDisplay

interface ShortcutStore {

    fun saveShortcut(shortcut: ShortcutDisplay.ShortcutItemInfo?): Completable

    fun getAllMusicShortcut(): Single<Option<ShortcutDisplay.ShortcutItemInfo>>

}
