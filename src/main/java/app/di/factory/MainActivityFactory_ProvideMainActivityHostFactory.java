/*
 * Binds a MainActivity as the MainScreenView. get() fetches the activity, and
 * provideMainActivityHost passes it to MainActivityModule.asMainActivity, null-checks it and
 * returns the same object cast to MainScreenView.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.MainScreenView;

public final class MainActivityFactory_ProvideMainActivityHostFactory
    implements dagger.internal.Factory<MainScreenView> {
  private final javax.inject.Provider<MainActivity> activityProvider;

  public MainActivityFactory_ProvideMainActivityHostFactory(
      javax.inject.Provider<MainActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public MainScreenView get() {
    return provideMainActivityHost(activityProvider.get());
  }

  public static MainActivityFactory_ProvideMainActivityHostFactory create(
      javax.inject.Provider<MainActivity> activityProvider) {
    return new MainActivityFactory_ProvideMainActivityHostFactory(activityProvider);
  }

  public static MainScreenView provideMainActivityHost(MainActivity activity) {
    // The activity itself is bound as the host view
    MainActivityModule.asMainActivity(activity);
    // Runs after asMainActivity, whose result is ignored; a null activity fails here with
    // NullPointerException.
    dagger.internal.Preconditions.checkNotNull(activity);
    // Throws ClassCastException if MainActivity does not implement MainScreenView.
    return (MainScreenView) activity;
  }
}
