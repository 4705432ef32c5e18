/*
 * Builds an ExternalMusicStorePresenterImpl from three providers. get() resolves the
 * MusicStoreUiCallback, MusicStoreView and MusicStoreViewModelContract providers in that order and
 * hands them to newInstance, which calls the presenter constructor, so each get() returns a new
 * presenter. The static create wraps the constructor, and newInstance serves callers that already
 * hold the three values.
 */
package jp.wellavio.fidata.feature.main.musicstore;



/**
 * Creates {@link ExternalMusicStorePresenterImpl} instances from providers.
 */
public final class ExternalMusicStorePresenterFactory
        implements dagger.internal.Factory<ExternalMusicStorePresenterImpl> {
    
    private final javax.inject.Provider<MusicStoreUiCallback> playerProvider;
    private final javax.inject.Provider<MusicStoreView> viewModelProvider;
    private final javax.inject.Provider<MusicStoreViewModelContract> routerProvider;
    
    public ExternalMusicStorePresenterFactory(javax.inject.Provider<MusicStoreUiCallback> playerProvider, javax.inject.Provider<MusicStoreView> viewModelProvider, javax.inject.Provider<MusicStoreViewModelContract> routerProvider) {
        this.playerProvider = playerProvider;
        this.viewModelProvider = viewModelProvider;
        this.routerProvider = routerProvider;
    }
    
    public static ExternalMusicStorePresenterFactory create(javax.inject.Provider<MusicStoreUiCallback> playerProvider, javax.inject.Provider<MusicStoreView> viewModelProvider, javax.inject.Provider<MusicStoreViewModelContract> routerProvider) {
        return new ExternalMusicStorePresenterFactory(playerProvider, viewModelProvider, routerProvider);
    }
    
    /**
     * Forwards the three arguments unchanged and in the order received: callback, view, then
     * view-model contract.
     */
    public static ExternalMusicStorePresenterImpl newInstance(MusicStoreUiCallback player, MusicStoreView viewModel, MusicStoreViewModelContract router) {
        return new ExternalMusicStorePresenterImpl(player, viewModel, router);
    }
    
    @Override
    public ExternalMusicStorePresenterImpl get() {
        // All three providers are called on every get(), before the presenter exists; the factory
        // keeps none of their results.
        return newInstance(playerProvider.get(), viewModelProvider.get(), routerProvider.get());
    }
}
