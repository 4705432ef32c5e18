package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistLiveDataSource;

/**
 * Supplies PlaylistLiveDataSource for a PlaylistFragment; PlaylistItemFactory3 builds
 * PlaylistThemeSource from the same two inputs.
 */
public final class PlaylistEntryFactory2 implements g.c.d_2<PlaylistLiveDataSource> {
  private final i.a.a<PlaylistFragment> playlistProvider;

  private final i.a.a<MapViewModelFactory> dependenciesProvider;

  public PlaylistEntryFactory2(
      i.a.a<PlaylistFragment> playlistProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    this.playlistProvider = playlistProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public PlaylistLiveDataSource get() {
    // The playlist is resolved before the dependencies, both again on each call; nothing is cached
    // here.
    return providePlaylistEntry(playlistProvider.get(), dependenciesProvider.get());
  }

  public static PlaylistEntryFactory2 create(
      i.a.a<PlaylistFragment> playlistProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    return new PlaylistEntryFactory2(playlistProvider, dependenciesProvider);
  }

  /**
   * Static so callers holding both values need no factory instance.
   */
  public static PlaylistLiveDataSource providePlaylistEntry(
      PlaylistFragment playlist, MapViewModelFactory dependencies) {
    PlaylistLiveDataSource viewModel =
        PlaylistFragmentBinder.createPlaylistItemViewModel(playlist, dependencies);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
