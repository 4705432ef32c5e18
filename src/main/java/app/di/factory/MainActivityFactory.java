package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.MainScreenContract;

/**
 * Supplies the MainScreenContract for MainActivity. This is the only activity-level factory here;
 * all others take fragments.
 */
public final class MainActivityFactory implements g.c.d_2<MainScreenContract> {
  private final i.a.a<MainActivity> activityProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public MainActivityFactory(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.activityProvider = activityProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MainScreenContract get() {
    return proxyProvideMainActivityComponent(activityProvider.get(), dependencyProvider.get());
  }

  public static MainActivityFactory create(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new MainActivityFactory(activityProvider, dependencyProvider);
  }

  public static MainScreenContract proxyProvideMainActivityComponent(MainActivity arg,
      MapViewModelFactory dependency) {
    // mainViewModel receives the activity first, then the MapViewModelFactory. The result passes
    // through g.c.h_2.e before it is returned.
    MainScreenContract contract = MainActivityViewModels.mainViewModel(arg, dependency);
    g.c.h_2.e(contract);
    return contract;
  }
}
