/*
 * Builds a PlaylistPresenterImpl from five collaborators: a PlaylistPresenter, a
 * PlaylistViewModel, a PlaylistLiveDataSource, a TrackSelectionListener and a PlaylistThemeSource.
 * get() resolves the five providers in that order, and newInstance passes the results to the
 * constructor, so each call returns a new PlaylistPresenterImpl.
 */
package jp.wellavio.fidata.feature.main.rightpane.playlist;



public final class PlaylistPresenterFactory implements dagger.internal.Factory<PlaylistPresenterImpl> {
    /**
     * controllerProvider yields the PlaylistPresenter that becomes the first constructor argument;
     * the other fields likewise follow the constructor order, not their names.
     */
    private final javax.inject.Provider<PlaylistPresenter> controllerProvider;
    private final javax.inject.Provider<PlaylistViewModel> viewProvider;
    private final javax.inject.Provider<PlaylistLiveDataSource> modelProvider;
    private final javax.inject.Provider<TrackSelectionListener> hostProvider;
    private final javax.inject.Provider<PlaylistThemeSource> playlistProvider;

    public PlaylistPresenterFactory(javax.inject.Provider<PlaylistPresenter> provider, javax.inject.Provider<PlaylistViewModel> provider2, javax.inject.Provider<PlaylistLiveDataSource> provider3, javax.inject.Provider<TrackSelectionListener> provider4, javax.inject.Provider<PlaylistThemeSource> provider5) {
        this.controllerProvider = provider;
        this.viewProvider = provider2;
        this.modelProvider = provider3;
        this.hostProvider = provider4;
        this.playlistProvider = provider5;
    }

    public static PlaylistPresenterFactory create(javax.inject.Provider<PlaylistPresenter> provider, javax.inject.Provider<PlaylistViewModel> provider2, javax.inject.Provider<PlaylistLiveDataSource> provider3, javax.inject.Provider<TrackSelectionListener> provider4, javax.inject.Provider<PlaylistThemeSource> provider5) {
        return new PlaylistPresenterFactory(provider, provider2, provider3, provider4, provider5);
    }

    @Override
    public PlaylistPresenterImpl get() {
        // All five providers are read on every call; an exception from one of them aborts the call
        // before the constructor runs, and the providers after it are not queried.
        return newInstance(this.controllerProvider.get(), this.viewProvider.get(), this.modelProvider.get(), this.hostProvider.get(), this.playlistProvider.get());
    }

    public static PlaylistPresenterImpl newInstance(PlaylistPresenter playlistPresenter, PlaylistViewModel playlistViewModel, PlaylistLiveDataSource playlistLiveDataSource, TrackSelectionListener trackSelectionListener, PlaylistThemeSource playlistThemeSource) {
        return new PlaylistPresenterImpl(playlistPresenter, playlistViewModel, playlistLiveDataSource, trackSelectionListener, playlistThemeSource);
    }
}
