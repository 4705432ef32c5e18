/*
 * Provides a PlaylistThemeSource for the right-pane button control screen. get() resolves a
 * ButtonControlFragment and a MapViewModelFactory and passes both to
 * ButtonControlViewModels.createPlaylistViewModel. PlaylistServerPathFactory yields the same
 * PlaylistThemeSource type, but from a ServerPathFragment and ServerPathViewModels, so the two
 * differ in the fragment they read and the helper they call.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.rightpane.buttoncontrol.ButtonControlFragment;
import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistThemeSource;

public final class PlaylistButtonFactory implements dagger.internal.Factory<PlaylistThemeSource> {
  private final javax.inject.Provider<ButtonControlFragment> buttonControlProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public PlaylistButtonFactory(javax.inject.Provider<ButtonControlFragment> buttonControlProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.buttonControlProvider = buttonControlProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public PlaylistThemeSource get() {
    return proxyProvidePlaylistButtons(buttonControlProvider.get(), dependencyProvider.get());
  }

  /**
   * Only keeps the providers; resolution waits for get().
   */
  public static PlaylistButtonFactory create(javax.inject.Provider<ButtonControlFragment> buttonControlProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new PlaylistButtonFactory(buttonControlProvider, dependencyProvider);
  }

  /**
   * Callable directly with resolved arguments, skipping both providers.
   */
  public static PlaylistThemeSource proxyProvidePlaylistButtons(ButtonControlFragment fragment,
      MapViewModelFactory dependency) {
    PlaylistThemeSource source =
        ButtonControlViewModels.createPlaylistViewModel(fragment, dependency);
    // Null from the helper throws NullPointerException here.
    dagger.internal.Preconditions.checkNotNull(source);
    return source;
  }
}
