/*
 * Lists the UI events that the local playlist navigation pane forwards to its presenter. Because
 * it is a LifecycleObserver, an implementation can also be registered on a lifecycle to react to
 * its events.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav

import androidx.lifecycle.LifecycleObserver
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistsViewModel.LocalPlaylistItemData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.FindPlaylistItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.NavItem

interface NavLocalPlaylistPresenter : LifecycleObserver {
    fun onBackClicked()

    fun onNavItemClicked(playlistItem: NavItem)

    fun onFindItemClicked(findPlaylistItem: FindPlaylistItem)

    fun onCreateLocalPlaylist(localPlaylistTitle: String)

    fun onPlaylistClicked(playlistItem: NavItem)

    fun onLocalPlaylistClicked(localPlaylistItem: LocalPlaylistItemData)

    fun onDismiss()
}
