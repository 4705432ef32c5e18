/*
 * Defines what the local playlist navigation pane must be able to show and navigate to, along with
 * the item types it lists. Local playlists and find entries share NavItem, and Section groups
 * items under a labelled heading type.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav

import jp.wellavio.fidata.R
import jp.wellavio.fidata.feature.main.AppTheme
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistView

interface NavLocalPlaylistView : LocalPlaylistView.NewLocalPlaylistSupportable {
    fun navigateBack()

    fun showNavItems(navItems: List<NavItem>)

    fun showSearchByCriteria()

    fun showRecentlyPlayed()

    fun showLocalPlaylist(localPlaylistTitle: String)

    fun openPlaylist(title: String)

    fun applyTheme(appTheme: AppTheme)

    fun close()

    interface NavItem {
        val title: String

        fun isSelected(): Boolean
    }

    class FindPlaylistItem(val type: FindPlaylistItem.FindType, override val title: String) :
        NavItem {
        /**
         * Nothing in this class changes the flag, so isSelected returns false for find items.
         */
        private var selected = false

        override fun isSelected(): Boolean {
            return selected
        }

        /**
         * Equality and hashCode both use type and title, so equal items always have identical
         * hashes.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FindPlaylistItem) return false

            if (type != other.type) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "NavFindPlaylistItemData(type=$type, title=$title)"
        }

        /**
         * Each value carries the string resource id used for its label.
         */
        enum class FindType(val textRes: Int) {
            RECENTLY_PLAYED(R.string.local_playlist_section_find_recently_played),
            SEARCH_BY_CRITERIA(R.string.local_playlist_section_find_search_playlist)
        }
    }

    /**
     * As a data class, two sections are equal when their types and item lists are equal, which
     * depends on each item's own equals.
     */
    data class Section(val type: Section.SectionType, val navItems: List<NavItem>) {
        enum class SectionType(val textRes: Int) {
            PLAYLIST(R.string.local_playlist_section_playlist),
            FIND(R.string.local_playlist_section_find)
        }
    }
}
