package jp.wellavio.fidata.feature.main.rightpane.playlist;

import g.c.d_2;

import i.a.a;

/**
 * Field names follow roles, not types: controllerProvider supplies a PlaylistPresenter,
 * viewProvider a PlaylistViewModel, modelProvider a PlaylistLiveDataSource, and hostProvider a
 * TrackSelectionListener.
 */
public final class PlaylistPresenterFactory implements d_2<PlaylistPresenterImpl> {
    private final a<PlaylistPresenter> controllerProvider;
    private final a<PlaylistViewModel> viewProvider;
    private final a<PlaylistLiveDataSource> modelProvider;
    private final a<TrackSelectionListener> hostProvider;
    private final a<PlaylistThemeSource> playlistProvider;

    public PlaylistPresenterFactory(a<PlaylistPresenter> provider, a<PlaylistViewModel> provider2, a<PlaylistLiveDataSource> provider3, a<TrackSelectionListener> provider4, a<PlaylistThemeSource> provider5) {
        this.controllerProvider = provider;
        this.viewProvider = provider2;
        this.modelProvider = provider3;
        this.hostProvider = provider4;
        this.playlistProvider = provider5;
    }

    public static PlaylistPresenterFactory create(a<PlaylistPresenter> provider, a<PlaylistViewModel> provider2, a<PlaylistLiveDataSource> provider3, a<TrackSelectionListener> provider4, a<PlaylistThemeSource> provider5) {
        return new PlaylistPresenterFactory(provider, provider2, provider3, provider4, provider5);
    }

    @Override
    public PlaylistPresenterImpl get() {
        // Every get() builds a new PlaylistPresenterImpl, and the five providers are resolved in
        // constructor order.
        return newInstance(this.controllerProvider.get(), this.viewProvider.get(), this.modelProvider.get(), this.hostProvider.get(), this.playlistProvider.get());
    }

    /**
     * Takes a PlaylistPresenter as its first argument and passes it through unchanged.
     */
    public static PlaylistPresenterImpl newInstance(PlaylistPresenter playlistPresenter, PlaylistViewModel playlistViewModel, PlaylistLiveDataSource playlistLiveDataSource, TrackSelectionListener trackSelectionListener, PlaylistThemeSource playlistThemeSource) {
        return new PlaylistPresenterImpl(playlistPresenter, playlistViewModel, playlistLiveDataSource, trackSelectionListener, playlistThemeSource);
    }
}
