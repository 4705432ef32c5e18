/*
 * Supplies RepeatControl by taking the MainActivity and MapViewModelFactory from its providers,
 * calling MainActivityModule.serverListViewModel with them and returning the non-null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.RepeatControl;

public final class MainActivityTabFactory implements dagger.internal.Factory<RepeatControl> {
  private final javax.inject.Provider<MainActivity> activityProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  /**
   * Stores the providers only; the activity is not fetched until get(), so constructing this
   * triggers no lookups.
   */
  public MainActivityTabFactory(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public RepeatControl get() {
    return proxyProvideServerListViewModel(activityProvider.get(), viewModelFactoryProvider.get());
  }

  public static MainActivityTabFactory create(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new MainActivityTabFactory(activityProvider, viewModelFactoryProvider);
  }

  public static RepeatControl proxyProvideServerListViewModel(MainActivity activity,
      MapViewModelFactory viewModelFactory) {
    // The activity goes first and the factory second, matching serverListViewModel's parameters;
    // the returned value is not cast or wrapped.
    RepeatControl control = MainActivityModule.serverListViewModel(activity, viewModelFactory);
    // NullPointerException if serverListViewModel returns null.
    dagger.internal.Preconditions.checkNotNull(control);
    return control;
  }
}
