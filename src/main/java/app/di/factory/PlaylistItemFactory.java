/*
 * Provides a TrackSelectionListener for the playlist fragment by resolving a PlaylistFragment and
 * a MapViewModelFactory and passing them to PlaylistFragmentBinder.createPlaylistSortViewModel.
 * Each get() reads both providers anew, so the fragment and factory it uses are whatever those
 * bindings supply at that moment.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.TrackSelectionListener;

public final class PlaylistItemFactory implements dagger.internal.Factory<TrackSelectionListener> {
  private final javax.inject.Provider<PlaylistFragment> playlistProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public PlaylistItemFactory(javax.inject.Provider<PlaylistFragment> playlistProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.playlistProvider = playlistProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public TrackSelectionListener get() {
    return proxyProvidePlaylistItem(playlistProvider.get(), dependencyProvider.get());
  }

  /**
   * Only wraps the providers; nothing resolves here.
   */
  public static PlaylistItemFactory create(javax.inject.Provider<PlaylistFragment> playlistProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new PlaylistItemFactory(playlistProvider, dependencyProvider);
  }

  /**
   * Static form of get() for callers that already hold both arguments.
   */
  public static TrackSelectionListener proxyProvidePlaylistItem(PlaylistFragment fragment,
      MapViewModelFactory dependency) {
    TrackSelectionListener listener =
        PlaylistFragmentBinder.createPlaylistSortViewModel(fragment, dependency);
    // Throws NullPointerException on a null listener, so get() either returns a listener or fails.
    dagger.internal.Preconditions.checkNotNull(listener);
    return listener;
  }
}
