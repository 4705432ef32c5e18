package app.preferences

import app.core.Option
import h.a.b
import h.a.v
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutDisplay

interface ShortcutStore {

    fun saveShortcut(shortcut: ShortcutDisplay.ShortcutItemInfo): b

    /**
     * Emitted through Option, so a missing shortcut can be reported without null.
     */
    fun observeShortcuts(): v<Option<ShortcutDisplay.ShortcutItemInfo>>

}
