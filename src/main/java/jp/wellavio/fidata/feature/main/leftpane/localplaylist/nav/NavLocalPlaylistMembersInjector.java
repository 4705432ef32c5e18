/*
 * Static setters that assign a router, a lazy presenter, a list adapter and a
 * LocalPlaylistViewModel to fields of a LocalPlaylistNavFragment. Each setter is one direct field
 * write.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel;

public final class NavLocalPlaylistMembersInjector {
    public static void injectRouter(LocalPlaylistNavFragment instance, LocalPlaylistAnimation router) {
        instance.router = router;
    }

    public static void injectPresenterProvider(LocalPlaylistNavFragment instance, Lazy<NavLocalPlaylistPresenter> presenterProvider) {
        instance.lazyPresenter = presenterProvider;
    }

    /**
     * The LocalPlaylistAdapter argument is stored as listAdapter.
     */
    public static void injectLifecycleOwner(LocalPlaylistNavFragment instance, LocalPlaylistAdapter adapter) {
        instance.listAdapter = adapter;
    }

    public static void injectSelectionHandler(LocalPlaylistNavFragment instance, LocalPlaylistViewModel handler) {
        instance.navLocalPlaylistViewModel = handler;
    }
}
