package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.TrackSelectionListener;

/**
 * Returns a TrackSelectionListener from PlaylistFragment. The value comes from
 * createPlaylistSortViewModel, not the edit variant used by PlaylistFactory.
 */
public final class PlaylistItemFactory implements g.c.d_2<TrackSelectionListener> {
  private final i.a.a<PlaylistFragment> playlistProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public PlaylistItemFactory(i.a.a<PlaylistFragment> playlistProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.playlistProvider = playlistProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public TrackSelectionListener get() {
    // Both providers are read on each call, fragment first; nothing is held between calls.
    return proxyProvidePlaylistItem(playlistProvider.get(), dependencyProvider.get());
  }

  public static PlaylistItemFactory create(i.a.a<PlaylistFragment> playlistProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new PlaylistItemFactory(playlistProvider, dependencyProvider);
  }

  public static TrackSelectionListener proxyProvidePlaylistItem(PlaylistFragment fragment,
      MapViewModelFactory dependency) {
    TrackSelectionListener listener =
        PlaylistFragmentBinder.createPlaylistSortViewModel(fragment, dependency);
    g.c.h_2.e(listener);
    return listener;
  }
}
