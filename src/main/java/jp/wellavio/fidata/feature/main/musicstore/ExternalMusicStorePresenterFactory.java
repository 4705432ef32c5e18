package jp.wellavio.fidata.feature.main.musicstore;

import g.c.d_2;

import i.a.a;

/**
 * Creates {@link ExternalMusicStorePresenterImpl} instances from providers.
 */
public final class ExternalMusicStorePresenterFactory
        implements d_2<ExternalMusicStorePresenterImpl> {
    
    private final a<MusicStoreUiCallback> playerProvider;
    private final a<MusicStoreView> viewModelProvider;
    private final a<MusicStoreViewModelContract> routerProvider;
    
    /**
     * Only stores the three providers. None is called until get().
     */
    public ExternalMusicStorePresenterFactory(a<MusicStoreUiCallback> playerProvider, a<MusicStoreView> viewModelProvider, a<MusicStoreViewModelContract> routerProvider) {
        this.playerProvider = playerProvider;
        this.viewModelProvider = viewModelProvider;
        this.routerProvider = routerProvider;
    }
    
    public static ExternalMusicStorePresenterFactory create(a<MusicStoreUiCallback> playerProvider, a<MusicStoreView> viewModelProvider, a<MusicStoreViewModelContract> routerProvider) {
        return new ExternalMusicStorePresenterFactory(playerProvider, viewModelProvider, routerProvider);
    }
    
    /**
     * Builds a presenter from values already at hand, without using the providers.
     */
    public static ExternalMusicStorePresenterImpl newInstance(MusicStoreUiCallback player, MusicStoreView viewModel, MusicStoreViewModelContract router) {
        return new ExternalMusicStorePresenterImpl(player, viewModel, router);
    }
    
    @Override
    public ExternalMusicStorePresenterImpl get() {
        // Each call resolves the three providers once, left to right in argument order, and
        // returns a new presenter.
        return newInstance(playerProvider.get(), viewModelProvider.get(), routerProvider.get());
    }
}
