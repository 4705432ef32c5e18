package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistViewModel;

/**
 * One of three factories fed by PlaylistFragment; this one returns the PlaylistViewModel from
 * createPlaylistEditViewModel.
 */
public final class PlaylistFactory implements g.c.d_2<PlaylistViewModel> {
  private final i.a.a<PlaylistFragment> playlistProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public PlaylistFactory(i.a.a<PlaylistFragment> playlistProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.playlistProvider = playlistProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PlaylistViewModel get() {
    // Providers are resolved on each call, never at construction, so building this factory
    // resolves nothing.
    return proxyProvidePlaylist(playlistProvider.get(), dependencyProvider.get());
  }

  public static PlaylistFactory create(i.a.a<PlaylistFragment> playlistProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new PlaylistFactory(playlistProvider, dependencyProvider);
  }

  public static PlaylistViewModel proxyProvidePlaylist(PlaylistFragment fragment,
      MapViewModelFactory dependency) {
    PlaylistViewModel viewModel =
        PlaylistFragmentBinder.createPlaylistEditViewModel(fragment, dependency);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
