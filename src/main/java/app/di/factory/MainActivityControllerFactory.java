package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.TransportStateSource;

/**
 * Supplies the TransportStateSource that MainActivityViewModels.fileOperationViewModel builds from
 * the activity and MapViewModelFactory.
 */
public final class MainActivityControllerFactory implements g.c.d_2<TransportStateSource> {
  private final i.a.a<MainActivity> activityProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public MainActivityControllerFactory(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.activityProvider = activityProvider;
    this.componentProvider = componentProvider;
  }

  public static MainActivityControllerFactory create(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new MainActivityControllerFactory(activityProvider, componentProvider);
  }

  public static TransportStateSource provide(MainActivity mainActivity, MapViewModelFactory map_) {
    TransportStateSource transportStateSource =
        MainActivityViewModels.fileOperationViewModel(mainActivity, map_);
    g.c.h_2.e(transportStateSource);
    return transportStateSource;
  }

  @Override
  public TransportStateSource get() {
    // Both providers are queried on every call, activity first, because Java evaluates arguments
    // left to right. No result is cached here.
    return provide(activityProvider.get(), componentProvider.get());
  }
}
