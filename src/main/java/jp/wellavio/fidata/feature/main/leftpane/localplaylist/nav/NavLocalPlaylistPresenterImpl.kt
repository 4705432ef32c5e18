/*
 * Connects the navigation pane view to two view models. Once registered as a lifecycle observer,
 * on create it observes the app theme and the local playlist names. Every name change rebuilds the
 * item list from the names plus the fixed find items. Click callbacks map straight to view
 * navigation, and creating a playlist is passed on to the playlists view model.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav

import timber.log.Timber
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import jp.wellavio.fidata.feature.main.MainScreenContract
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistsViewModel.LocalPlaylistItemData
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.FindPlaylistItem
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.NavLocalPlaylistView.NavItem

class NavLocalPlaylistPresenterImpl(
    private val view: NavLocalPlaylistView,
    private val appThemeViewModel: MainScreenContract,
    private val localPlaylistsViewModel: LocalPlaylistsViewModel,
    private val fixedFindPlaylistItems: javax.inject.Provider<List<FindPlaylistItem>>
) : NavLocalPlaylistPresenter {

    /**
     * The observer is bound to the owner, so it stops receiving updates once that lifecycle is
     * destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observeAppTheme(owner: LifecycleOwner) {
        appThemeViewModel.resultLiveData.observe(owner, Observer {
            // Null results are skipped; otherwise the first destructured component of the result
            // is applied as the theme.
            it?.let { (appTheme) ->
                view.applyTheme(appTheme)
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun observePlayLists(owner: LifecycleOwner) {
        localPlaylistsViewModel.localPlaylistNames.observe(owner, Observer {
            it?.let { names ->
                Timber.d("#observePlayLists(names=$names)")
                val navItems = names.map { name -> LocalPlaylistItemData(name) }
                // Local playlists come first, then the find items, and the provider is queried
                // again on each update. For example, names ["Rock", "Jazz"] give Rock and Jazz
                // items followed by the find items in provider order.
                val showPlaylistItems: List<NavItem> = navItems + fixedFindPlaylistItems.get()

                view.showNavItems(showPlaylistItems)
            }
        })
    }

    override fun onBackClicked() {
        view.navigateBack()
    }

    override fun onNavItemClicked(playlistItem: NavItem) {
        view.openPlaylist(playlistItem.title)
    }

    override fun onFindItemClicked(findPlaylistItem: FindPlaylistItem) {
        // The when covers both FindType values, and each one opens its own view screen.
        when (findPlaylistItem.type) {
            FindPlaylistItem.FindType.SEARCH_BY_CRITERIA -> view.showSearchByCriteria()
            FindPlaylistItem.FindType.RECENTLY_PLAYED -> view.showRecentlyPlayed()
        }
    }

    override fun onCreateLocalPlaylist(localPlaylistTitle: String) {
        localPlaylistsViewModel.createLocalPlaylist(localPlaylistTitle)
    }

    override fun onPlaylistClicked(playlistItem: NavItem) {
        view.openPlaylist(playlistItem.title)
    }

    override fun onLocalPlaylistClicked(localPlaylistItem: LocalPlaylistsViewModel.LocalPlaylistItemData) {
        view.showLocalPlaylist(localPlaylistItem.title)
    }

    override fun onDismiss() {
        view.close()
    }
}
