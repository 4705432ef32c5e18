/*
 * Builds a PlayerPresenterImpl from three providers. get() resolves the PlayerView, PlayerControl
 * and PlaylistThemeSource providers in that order and passes them to newInstance, which calls the
 * presenter constructor, so each get() returns a new presenter. The static create wraps the
 * constructor; newInstance serves callers that already hold the three values.
 */
package jp.wellavio.fidata.feature.main.player;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

/**
 * Creates {@link PlayerPresenterImpl} instances from providers.
 */
public final class PlayerPresenterFactory
        implements Factory<PlayerPresenterImpl> {
    
    private final Provider<PlayerView> stateProvider;
    private final Provider<PlayerControl> routerProvider;
    private final Provider<PlaylistThemeSource> playlistProvider;
    
    public PlayerPresenterFactory(Provider<PlayerView> stateProvider, Provider<PlayerControl> routerProvider, Provider<PlaylistThemeSource> playlistProvider) {
        this.stateProvider = stateProvider;
        this.routerProvider = routerProvider;
        this.playlistProvider = playlistProvider;
    }
    
    public static PlayerPresenterFactory create(Provider<PlayerView> stateProvider, Provider<PlayerControl> routerProvider, Provider<PlaylistThemeSource> playlistProvider) {
        return new PlayerPresenterFactory(stateProvider, routerProvider, playlistProvider);
    }
    
    public static PlayerPresenterImpl newInstance(PlayerView state, PlayerControl router, PlaylistThemeSource playlist) {
        return new PlayerPresenterImpl(state, router, playlist);
    }
    
    @Override
    public PlayerPresenterImpl get() {
        // Resolves all three providers on each call and keeps none of the results in this factory.
        return newInstance(stateProvider.get(), routerProvider.get(), playlistProvider.get());
    }
}
