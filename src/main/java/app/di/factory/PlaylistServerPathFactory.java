/*
 * Provides a PlaylistThemeSource from the left pane's ServerPathFragment. get() resolves the
 * fragment and a MapViewModelFactory and passes them to
 * ServerPathViewModels.createPlaylistViewModel. ServerPathViewModels is also the sole module of
 * ServerPathMembersInjector, and PlaylistButtonFactory produces the same result type from a
 * ButtonControlFragment.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

public final class PlaylistServerPathFactory implements dagger.internal.Factory<PlaylistThemeSource> {
  private final javax.inject.Provider<ServerPathFragment> serverPathProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public PlaylistServerPathFactory(javax.inject.Provider<ServerPathFragment> serverPathProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.serverPathProvider = serverPathProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PlaylistThemeSource get() {
    return proxyProvidePlaylistServerPath(serverPathProvider.get(), dependencyProvider.get());
  }

  /**
   * Just stores the two providers for later resolution in get().
   */
  public static PlaylistServerPathFactory create(
      javax.inject.Provider<ServerPathFragment> serverPathProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new PlaylistServerPathFactory(serverPathProvider, dependencyProvider);
  }

  /**
   * Runs the helper on resolved instances, bypassing the providers.
   */
  public static PlaylistThemeSource proxyProvidePlaylistServerPath(ServerPathFragment fragment,
      MapViewModelFactory dependency) {
    PlaylistThemeSource source = ServerPathViewModels.createPlaylistViewModel(fragment, dependency);
    // A null source throws NullPointerException here rather than reaching the caller.
    dagger.internal.Preconditions.checkNotNull(source);
    return source;
  }
}
