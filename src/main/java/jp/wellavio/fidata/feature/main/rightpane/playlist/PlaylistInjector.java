/*
 * Fills a PlaylistFragment's fields: setController stores a dagger.Lazy of PlaylistView in
 * lazyPresenter, and setRouter stores the MainScreenView in mainView.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist;


import jp.wellavio.fidata.feature.main.MainScreenView;

public final class PlaylistInjector {

    public static void setController(PlaylistFragment playlistFragment,
                                     dagger.Lazy<PlaylistView> lazyController) {
        playlistFragment.lazyPresenter = lazyController;
    }

    public static void setRouter(PlaylistFragment playlistFragment, MainScreenView router) {
        playlistFragment.mainView = router;
    }
}
