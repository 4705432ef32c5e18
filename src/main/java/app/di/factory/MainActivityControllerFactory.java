/*
 * Supplies the TransportStateSource for MainActivity. get fetches the activity and the
 * MapViewModelFactory from their providers on every call and passes them to the static provide.
 * provide obtains the value from MainActivityModule.fileOperationViewModel.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.TransportStateSource;

public final class MainActivityControllerFactory implements dagger.internal.Factory<TransportStateSource> {
  private final javax.inject.Provider<MainActivity> activityProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public MainActivityControllerFactory(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.activityProvider = activityProvider;
    this.componentProvider = componentProvider;
  }

  public static MainActivityControllerFactory create(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new MainActivityControllerFactory(activityProvider, componentProvider);
  }

  /**
   * Usable without a factory instance when both arguments are already known. A null from the
   * module method ends in NullPointerException at the check, so the return is never null.
   */
  public static TransportStateSource provide(MainActivity mainActivity, MapViewModelFactory map_) {
    TransportStateSource transportStateSource =
        MainActivityModule.fileOperationViewModel(mainActivity, map_);
    dagger.internal.Preconditions.checkNotNull(transportStateSource);
    return transportStateSource;
  }

  @Override
  public TransportStateSource get() {
    return provide(activityProvider.get(), componentProvider.get());
  }
}
