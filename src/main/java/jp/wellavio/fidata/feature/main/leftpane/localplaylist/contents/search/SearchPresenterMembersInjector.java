/*
 * Static setters write an animation, a lazily built SmartPlaylistPresenter and a
 * LocalPlaylistViewModel directly into SmartPlaylistFragment fields, which must therefore be
 * reachable from this package.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel;

public final class SearchPresenterMembersInjector {

    public static void injectAnimation(SmartPlaylistFragment smartPlaylistFragment,
            LocalPlaylistAnimation animation) {
        smartPlaylistFragment.animation = animation;
    }

    /**
     * The Lazy is stored rather than resolved, so the presenter is created on the first get() and
     * reused afterwards.
     */
    public static void injectPresenter(SmartPlaylistFragment smartPlaylistFragment,
            Lazy<SmartPlaylistPresenter> lazyPresenter) {
        smartPlaylistFragment.lazyPresenter = lazyPresenter;
    }


    public static void injectNavLocalPlaylistViewModel(SmartPlaylistFragment smartPlaylistFragment, LocalPlaylistViewModel navigator){
        smartPlaylistFragment.navLocalPlaylistViewModel = navigator;
    }


}
