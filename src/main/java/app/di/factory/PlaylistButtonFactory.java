package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

/**
 * Produces a PlaylistThemeSource from ButtonControlFragment. PlaylistServerPathFactory produces
 * the same type from ServerPathFragment with a different binder.
 */
public final class PlaylistButtonFactory implements g.c.d_2<PlaylistThemeSource> {
  private final i.a.a<ButtonControlFragment> buttonControlProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public PlaylistButtonFactory(i.a.a<ButtonControlFragment> buttonControlProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.buttonControlProvider = buttonControlProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PlaylistThemeSource get() {
    return proxyProvidePlaylistButtons(buttonControlProvider.get(), dependencyProvider.get());
  }

  public static PlaylistButtonFactory create(i.a.a<ButtonControlFragment> buttonControlProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new PlaylistButtonFactory(buttonControlProvider, dependencyProvider);
  }

  public static PlaylistThemeSource proxyProvidePlaylistButtons(ButtonControlFragment fragment,
      MapViewModelFactory dependency) {
    // Uses ButtonControlViewModels.createPlaylistViewModel, not the ServerPathViewModels method of
    // the same name.
    PlaylistThemeSource source =
        ButtonControlViewModels.createPlaylistViewModel(fragment, dependency);
    g.c.h_2.e(source);
    return source;
  }
}
