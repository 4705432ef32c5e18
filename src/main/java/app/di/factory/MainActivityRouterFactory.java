/*
 * Supplies the RendererHost for MainActivity. Each get reads MainActivity and the
 * MapViewModelFactory from their providers and passes them to the static provide. provide obtains
 * the host from MainActivityModule.rendererViewModel.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.RendererHost;

public final class MainActivityRouterFactory implements dagger.internal.Factory<RendererHost> {
  private final javax.inject.Provider<MainActivity> activityProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public MainActivityRouterFactory(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.activityProvider = activityProvider;
    this.componentProvider = componentProvider;
  }

  public static MainActivityRouterFactory create(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new MainActivityRouterFactory(activityProvider, componentProvider);
  }

  public static RendererHost provide(MainActivity mainActivity, MapViewModelFactory map_) {
    RendererHost rendererHost = MainActivityModule.rendererViewModel(mainActivity, map_);
    // A null host from the module method throws NullPointerException here instead of being
    // returned.
    dagger.internal.Preconditions.checkNotNull(rendererHost);
    return rendererHost;
  }

  /**
   * There is no caching, so two get calls mean two calls to rendererViewModel.
   */
  @Override
  public RendererHost get() {
    return provide(activityProvider.get(), componentProvider.get());
  }
}
