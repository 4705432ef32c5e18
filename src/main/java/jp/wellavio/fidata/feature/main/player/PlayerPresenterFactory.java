package jp.wellavio.fidata.feature.main.player;

import g.c.d_2;

import i.a.a;

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

/**
 * Creates {@link PlayerPresenterImpl} instances from providers.
 */
public final class PlayerPresenterFactory
        implements d_2<PlayerPresenterImpl> {
    
    private final a<PlayerView> stateProvider;
    private final a<PlayerControl> routerProvider;
    private final a<PlaylistThemeSource> playlistProvider;
    
    /**
     * Only stores the three providers. None is called until get().
     */
    public PlayerPresenterFactory(a<PlayerView> stateProvider, a<PlayerControl> routerProvider, a<PlaylistThemeSource> playlistProvider) {
        this.stateProvider = stateProvider;
        this.routerProvider = routerProvider;
        this.playlistProvider = playlistProvider;
    }
    
    public static PlayerPresenterFactory create(a<PlayerView> stateProvider, a<PlayerControl> routerProvider, a<PlaylistThemeSource> playlistProvider) {
        return new PlayerPresenterFactory(stateProvider, routerProvider, playlistProvider);
    }
    
    /**
     * Builds a presenter from ready values, bypassing the providers.
     */
    public static PlayerPresenterImpl newInstance(PlayerView state, PlayerControl router, PlaylistThemeSource playlist) {
        return new PlayerPresenterImpl(state, router, playlist);
    }
    
    @Override
    public PlayerPresenterImpl get() {
        // Each call resolves state, router and playlist once each, in that order, and returns a
        // new presenter.
        return newInstance(stateProvider.get(), routerProvider.get(), playlistProvider.get());
    }
}
