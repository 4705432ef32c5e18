/*
 * Supplies the StatusControl for MainActivity by asking MainActivityModule.settingViewModel with
 * the activity and the MapViewModelFactory. get resolves both providers anew on each call and
 * delegates to the static provide. This class holds no cached result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.StatusControl;

public final class MainActivityNavigatorFactory implements dagger.internal.Factory<StatusControl> {
  /**
   * Resolved first on each get, before the MapViewModelFactory, since Java evaluates arguments
   * left to right.
   */
  private final javax.inject.Provider<MainActivity> activityProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public MainActivityNavigatorFactory(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.activityProvider = activityProvider;
    this.componentProvider = componentProvider;
  }

  public static MainActivityNavigatorFactory create(javax.inject.Provider<MainActivity> activityProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new MainActivityNavigatorFactory(activityProvider, componentProvider);
  }

  public static StatusControl provide(MainActivity mainActivity, MapViewModelFactory map_) {
    StatusControl statusControl = MainActivityModule.settingViewModel(mainActivity, map_);
    // Throws NullPointerException if settingViewModel returned null, so callers can rely on a
    // non-null StatusControl.
    dagger.internal.Preconditions.checkNotNull(statusControl);
    return statusControl;
  }

  @Override
  public StatusControl get() {
    return provide(activityProvider.get(), componentProvider.get());
  }
}
