/*
 * Supplies SelectedItemControl by passing the MainActivity and MapViewModelFactory from its
 * providers to MainActivityModule.searchViewModel and returning the result after a null check.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.SelectedItemControl;

/**
 * Pairs with MainActivityTabFactory, which takes the same inputs but calls
 * MainActivityModule.serverListViewModel for RepeatControl.
 */
public final class MainActivityFactory3 implements dagger.internal.Factory<SelectedItemControl> {
  private final javax.inject.Provider<MainActivity> activityProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  public MainActivityFactory3(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SelectedItemControl get() {
    // Each call resolves both providers again and delegates, so repeated calls get whatever
    // searchViewModel returns each time.
    return proxyProvideSearchViewModel(activityProvider.get(), viewModelFactoryProvider.get());
  }

  public static MainActivityFactory3 create(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new MainActivityFactory3(activityProvider, viewModelFactoryProvider);
  }

  public static SelectedItemControl proxyProvideSearchViewModel(MainActivity activity,
      MapViewModelFactory viewModelFactory) {
    SelectedItemControl control = MainActivityModule.searchViewModel(activity, viewModelFactory);
    // NullPointerException on a null result.
    dagger.internal.Preconditions.checkNotNull(control);
    return control;
  }
}
