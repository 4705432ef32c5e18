/*
 * Dagger factory for PlaylistThemeSource. get() fetches a PlaylistFragment and a
 * MapViewModelFactory from their providers and passes both to
 * PlaylistFragmentBinder.createPlaylistViewModel. It shares its inputs with PlaylistEntryFactory2,
 * which calls createPlaylistItemViewModel instead.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

public final class PlaylistItemFactory3 implements dagger.internal.Factory<PlaylistThemeSource> {
  private final javax.inject.Provider<PlaylistFragment> playlistProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependenciesProvider;

  public PlaylistItemFactory3(
      javax.inject.Provider<PlaylistFragment> playlistProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    this.playlistProvider = playlistProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public PlaylistThemeSource get() {
    // Fragment first, then the view-model factory, both fetched on every call.
    return providePlaylistItem(playlistProvider.get(), dependenciesProvider.get());
  }

  public static PlaylistItemFactory3 create(
      javax.inject.Provider<PlaylistFragment> playlistProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    return new PlaylistItemFactory3(playlistProvider, dependenciesProvider);
  }

  public static PlaylistThemeSource providePlaylistItem(
      PlaylistFragment playlist, MapViewModelFactory dependencies) {
    PlaylistThemeSource viewModel =
        PlaylistFragmentBinder.createPlaylistViewModel(playlist, dependencies);
    // Only a null result is rejected, with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
