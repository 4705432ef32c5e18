/*
 * Provides the PlaylistViewModel for the playlist fragment. get() resolves a PlaylistFragment and
 * a MapViewModelFactory and calls PlaylistFragmentBinder.createPlaylistEditViewModel with them.
 * PlaylistItemFactory takes the same inputs but calls createPlaylistSortViewModel to get a
 * TrackSelectionListener, so the two results come from different binder methods.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel;

public final class PlaylistFactory implements dagger.internal.Factory<PlaylistViewModel> {
  private final javax.inject.Provider<PlaylistFragment> playlistProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public PlaylistFactory(javax.inject.Provider<PlaylistFragment> playlistProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.playlistProvider = playlistProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PlaylistViewModel get() {
    return proxyProvidePlaylist(playlistProvider.get(), dependencyProvider.get());
  }

  /**
   * Equivalent to the constructor; neither provider is read yet.
   */
  public static PlaylistFactory create(javax.inject.Provider<PlaylistFragment> playlistProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new PlaylistFactory(playlistProvider, dependencyProvider);
  }

  /**
   * Static form of get() for arguments that are already resolved.
   */
  public static PlaylistViewModel proxyProvidePlaylist(PlaylistFragment fragment,
      MapViewModelFactory dependency) {
    PlaylistViewModel viewModel =
        PlaylistFragmentBinder.createPlaylistEditViewModel(fragment, dependency);
    // A null from the binder becomes a NullPointerException instead of being returned.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
