/*
 * Static setters assign dependencies directly to LocalPlaylistSaveFragment fields: a lazily built
 * presenter, an animation, a tracks callback and a LocalPlaylistViewModel.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.save;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistAnimation;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel;

public final class SavePresenterMembersInjector {
    /**
     * The fragment keeps the Lazy itself, so the presenter is only built when get() is first
     * called on it.
     */
    public static void injectPresenter(LocalPlaylistSaveFragment saveLocalPlaylistFragment,
            Lazy<SaveLocalPlaylistPresenter> lazyPresentor) {
        saveLocalPlaylistFragment.lazyPresenter = lazyPresentor;
    }

    public static void injectAnimation(LocalPlaylistSaveFragment saveLocalPlaylistFragment,
            LocalPlaylistAnimation animation) {
        saveLocalPlaylistFragment.animation = animation;
    }

    /**
     * The callback is stored in the field named localPlaylistObserver, so code reading that field
     * gets this TracksCallback.
     */
    public static void injectLocalPlaylistObserver(LocalPlaylistSaveFragment saveLocalPlaylistFragment,
            SaveLocalPlaylistView.TracksCallback tracksCallback) {
        saveLocalPlaylistFragment.localPlaylistObserver = tracksCallback;
    }

    public static void injectNavLocalPlaylistViewModel(LocalPlaylistSaveFragment saveLocalPlaylistFragment, LocalPlaylistViewModel navigator){
        saveLocalPlaylistFragment.navLocalPlaylistViewModel = navigator;
    }
}
