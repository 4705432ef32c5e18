package jp.wellavio.fidata.feature.main.musicstore;

import g.a;

/**
 * Sets the injected field of {@link MusicStoreFragment}.
 */
public final class ExternalMusicStoreInjector {
    
    /**
     * Replaces any earlier value of the fragment's field with the given holder, unresolved.
     */
    public static void injectStoreListener(MusicStoreFragment fragment, a<MusicStorePresenter> storeListener) {
        fragment.lazyPresenter = storeListener;
    }
}
