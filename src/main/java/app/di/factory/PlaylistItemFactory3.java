package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

/**
 * Supplies PlaylistThemeSource for a PlaylistFragment; PlaylistEntryFactory2 builds
 * PlaylistLiveDataSource from the same two inputs.
 */
public final class PlaylistItemFactory3 implements g.c.d_2<PlaylistThemeSource> {
  private final i.a.a<PlaylistFragment> playlistProvider;

  private final i.a.a<MapViewModelFactory> dependenciesProvider;

  public PlaylistItemFactory3(
      i.a.a<PlaylistFragment> playlistProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    this.playlistProvider = playlistProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public PlaylistThemeSource get() {
    // The playlist is resolved before the dependencies, both again on each call; nothing is cached
    // here.
    return providePlaylistItem(playlistProvider.get(), dependenciesProvider.get());
  }

  public static PlaylistItemFactory3 create(
      i.a.a<PlaylistFragment> playlistProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    return new PlaylistItemFactory3(playlistProvider, dependenciesProvider);
  }

  /**
   * Static so callers holding both values need no factory instance.
   */
  public static PlaylistThemeSource providePlaylistItem(
      PlaylistFragment playlist, MapViewModelFactory dependencies) {
    PlaylistThemeSource viewModel =
        PlaylistFragmentBinder.createPlaylistViewModel(playlist, dependencies);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
