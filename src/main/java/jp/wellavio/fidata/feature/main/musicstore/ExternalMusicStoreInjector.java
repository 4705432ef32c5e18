package jp.wellavio.fidata.feature.main.musicstore;


/**
 * Sets the injected field of {@link MusicStoreFragment}.
 */
public final class ExternalMusicStoreInjector {
    
    /**
     * Replaces any earlier value of the fragment's field with the given holder, unresolved.
     */
    public static void injectStoreListener(MusicStoreFragment fragment, dagger.Lazy<MusicStorePresenter> storeListener) {
        fragment.lazyPresenter = storeListener;
    }
}
