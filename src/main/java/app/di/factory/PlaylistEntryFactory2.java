/*
 * Dagger factory for PlaylistLiveDataSource. get() reads a PlaylistFragment and a
 * MapViewModelFactory from their providers and passes both to
 * PlaylistFragmentBinder.createPlaylistItemViewModel. PlaylistItemFactory3 takes the same inputs
 * but calls a different binder method and returns PlaylistThemeSource.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistLiveDataSource;

public final class PlaylistEntryFactory2 implements dagger.internal.Factory<PlaylistLiveDataSource> {
  private final javax.inject.Provider<PlaylistFragment> playlistProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependenciesProvider;

  public PlaylistEntryFactory2(
      javax.inject.Provider<PlaylistFragment> playlistProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    this.playlistProvider = playlistProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public PlaylistLiveDataSource get() {
    // Both providers are queried on each call, so nothing is cached here.
    return providePlaylistEntry(playlistProvider.get(), dependenciesProvider.get());
  }

  public static PlaylistEntryFactory2 create(
      javax.inject.Provider<PlaylistFragment> playlistProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    return new PlaylistEntryFactory2(playlistProvider, dependenciesProvider);
  }

  public static PlaylistLiveDataSource providePlaylistEntry(
      PlaylistFragment playlist, MapViewModelFactory dependencies) {
    PlaylistLiveDataSource viewModel =
        PlaylistFragmentBinder.createPlaylistItemViewModel(playlist, dependencies);
    // A null from the binder fails here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
