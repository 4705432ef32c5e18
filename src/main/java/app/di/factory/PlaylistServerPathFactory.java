package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

/**
 * Despite the Playlist name, the input is a ServerPathFragment. It yields the same
 * PlaylistThemeSource type as PlaylistButtonFactory.
 */
public final class PlaylistServerPathFactory implements g.c.d_2<PlaylistThemeSource> {
  private final i.a.a<ServerPathFragment> serverPathProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public PlaylistServerPathFactory(i.a.a<ServerPathFragment> serverPathProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.serverPathProvider = serverPathProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PlaylistThemeSource get() {
    return proxyProvidePlaylistServerPath(serverPathProvider.get(), dependencyProvider.get());
  }

  public static PlaylistServerPathFactory create(
      i.a.a<ServerPathFragment> serverPathProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new PlaylistServerPathFactory(serverPathProvider, dependencyProvider);
  }

  public static PlaylistThemeSource proxyProvidePlaylistServerPath(ServerPathFragment fragment,
      MapViewModelFactory dependency) {
    // Calls ServerPathViewModels.createPlaylistViewModel, not the ButtonControlViewModels method
    // of the same name.
    PlaylistThemeSource source = ServerPathViewModels.createPlaylistViewModel(fragment, dependency);
    g.c.h_2.e(source);
    return source;
  }
}
