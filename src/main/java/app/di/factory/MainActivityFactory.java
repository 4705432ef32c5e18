/*
 * Provides the MainScreenContract for MainActivity. get() resolves the activity and a
 * MapViewModelFactory from their providers and passes both to MainActivityModule.mainViewModel,
 * whose result is returned after a null check. It is the only factory in this package keyed on an
 * activity rather than a fragment.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.MainScreenContract;

public final class MainActivityFactory implements dagger.internal.Factory<MainScreenContract> {
  private final javax.inject.Provider<MainActivity> activityProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public MainActivityFactory(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.activityProvider = activityProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MainScreenContract get() {
    return proxyProvideMainActivityComponent(activityProvider.get(), dependencyProvider.get());
  }

  /**
   * Stores the providers; neither is read until get() runs.
   */
  public static MainActivityFactory create(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new MainActivityFactory(activityProvider, dependencyProvider);
  }

  /**
   * Static form of get() for callers that already hold the activity and the factory.
   */
  public static MainScreenContract proxyProvideMainActivityComponent(MainActivity arg,
      MapViewModelFactory dependency) {
    MainScreenContract contract = MainActivityModule.mainViewModel(arg, dependency);
    // A null contract triggers NullPointerException, so get() never yields null.
    dagger.internal.Preconditions.checkNotNull(contract);
    return contract;
  }
}
