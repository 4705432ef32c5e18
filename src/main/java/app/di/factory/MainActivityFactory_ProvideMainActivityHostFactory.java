package app.di.factory;

import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.MainScreenView;

/**
 * Supplies the MainScreenView by handing back the MainActivity instance itself, so both types
 * resolve to the same object.
 */
public final class MainActivityFactory_ProvideMainActivityHostFactory
    implements g.c.d_2<MainScreenView> {
  private final i.a.a<MainActivity> activityProvider;

  public MainActivityFactory_ProvideMainActivityHostFactory(
      i.a.a<MainActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public MainScreenView get() {
    return provideMainActivityHost(activityProvider.get());
  }

  public static MainActivityFactory_ProvideMainActivityHostFactory create(
      i.a.a<MainActivity> activityProvider) {
    return new MainActivityFactory_ProvideMainActivityHostFactory(activityProvider);
  }

  public static MainScreenView provideMainActivityHost(MainActivity activity) {
    // The activity itself is bound as the host view
    MainActivityViewModels.asMainActivity(activity);
    g.c.h_2.e(activity);
    // The cast throws ClassCastException if the activity does not implement MainScreenView. Both
    // calls above have already run by then.
    return (MainScreenView) activity;
  }
}
