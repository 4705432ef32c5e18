/*
 * Declares the contract for exposing local playlist names as observable data and for creating a
 * playlist. It also defines the nav item type that shows each local playlist by its name.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav

import androidx.lifecycle.LiveData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.NavItem

interface LocalPlaylistsViewModel {

    val localPlaylistNames: LiveData<List<String>>

    fun createLocalPlaylist(localPlaylistName: String)

    class LocalPlaylistItemData(override val title: String) : NavItem {
        // Fixed at true, so isSelected reports every local playlist item as selected.
        private val selectable = true

        override fun isSelected(): Boolean {
            return selectable
        }

        // Equality and hashCode use only the title, so two items with the same playlist name
        // compare equal.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LocalPlaylistItemData) return false

            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            return title.hashCode()
        }

        override fun toString(): String {
            return "NavLocalPlaylistItemData(title=$title)"
        }
    }
}
