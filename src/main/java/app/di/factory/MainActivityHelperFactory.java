/*
 * Supplies the FullScreenController for the main activity. It passes the activity and the
 * MapViewModelFactory, both resolved on each get(), to MainActivityModule.playerViewModel through
 * the static provide, which rejects a null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.FullScreenController;

public final class MainActivityHelperFactory implements Factory<FullScreenController> {
  /**
   * Yields the activity that the controller is created for; like the other provider, it is read
   * only in get() and never in the constructor.
   */
  private final Provider<MainActivity> activityProvider;

  private final Provider<MapViewModelFactory> appComponentProvider;

  public MainActivityHelperFactory(Provider<MainActivity> activityProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.activityProvider = activityProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public FullScreenController get() {
    return provide(activityProvider.get(), appComponentProvider.get());
  }

  public static MainActivityHelperFactory create(Provider<MainActivity> activityProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new MainActivityHelperFactory(activityProvider, appComponentProvider);
  }

  public static FullScreenController provide(MainActivity activity,
      MapViewModelFactory appComponent) {
    FullScreenController controller = MainActivityModule.playerViewModel(activity, appComponent);
    // A NullPointerException here means the module method returned no controller.
    dagger.internal.Preconditions.checkNotNull(controller);
    return controller;
  }
}
