/*
 * Static setters write dependencies straight into fields of an EditLocalPlaylistFragment, so those
 * fields must be visible within this package.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel;

public final class EditPresenterMembersInjector {
    /**
     * The setter stores the Lazy wrapper rather than a presenter, so no presenter is built until
     * the fragment calls get() on it.
     */
    public static void injectView(EditLocalPlaylistFragment editPlaylistFragment,
            Lazy<EditLocalPlaylistPresenter> lazyPresentor) {
        editPlaylistFragment.lazyPresenter = lazyPresentor;
    }

    public static void injectPlaylist(EditLocalPlaylistFragment editPlaylistFragment, LocalPlaylistAnimation animation) {
        editPlaylistFragment.animation = animation;
    }

    public static void injectNavigator(EditLocalPlaylistFragment editPlaylistFragment,
            LocalPlaylistViewModel navigator) {
        editPlaylistFragment.navLocalPlaylistViewModel = navigator;
    }
}
