package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.RendererHost;

/**
 * Supplies the RendererHost that MainActivityViewModels.rendererViewModel builds from the activity
 * and MapViewModelFactory.
 */
public final class MainActivityRouterFactory implements g.c.d_2<RendererHost> {
  private final i.a.a<MainActivity> activityProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public MainActivityRouterFactory(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.activityProvider = activityProvider;
    this.componentProvider = componentProvider;
  }

  public static MainActivityRouterFactory create(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new MainActivityRouterFactory(activityProvider, componentProvider);
  }

  public static RendererHost provide(MainActivity mainActivity, MapViewModelFactory map_) {
    RendererHost rendererHost = MainActivityViewModels.rendererViewModel(mainActivity, map_);
    g.c.h_2.e(rendererHost);
    return rendererHost;
  }

  @Override
  public RendererHost get() {
    // Providers are queried afresh on each call, activity first. This class keeps no result.
    return provide(activityProvider.get(), componentProvider.get());
  }
}
