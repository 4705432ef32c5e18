/*
 * Static setters write a lazily built presenter, an animation and a LocalPlaylistViewModel
 * straight into RecentlyPlayedTunesFragment fields.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.recentlyplayed;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel;

public final class RecentlyPlayedPresenterMembersInjector {
    /**
     * Holding the Lazy defers presenter construction until the fragment first calls get(), and
     * later calls return that same presenter.
     */
    public static void injectPresenter(RecentlyPlayedTunesFragment historyFragment,
            Lazy<RecentlyPlayedTunesPresenter> lazyPresentor
    ) {
        historyFragment.lazyPresenter = lazyPresentor;
    }
    
    public static void injectAnimation(RecentlyPlayedTunesFragment historyFragment, LocalPlaylistAnimation animation) {
        historyFragment.animation = animation;
    }

    public static void injectNavigator(RecentlyPlayedTunesFragment historyFragment, LocalPlaylistViewModel navigator) {
        historyFragment.navLocalPlaylistViewModel = navigator;
    }
}
