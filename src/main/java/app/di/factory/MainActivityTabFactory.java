package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.RepeatControl;

/**
 * Supplies RepeatControl from MainActivity and MapViewModelFactory. Every get() reads both
 * providers again and delegates anew.
 */
public final class MainActivityTabFactory implements g.c.d_2<RepeatControl> {
  private final i.a.a<MainActivity> activityProvider;

  private final i.a.a<MapViewModelFactory> viewModelFactoryProvider;

  public MainActivityTabFactory(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public RepeatControl get() {
    // The activity provider is read before the view model factory provider, following Java's
    // left-to-right argument order.
    return proxyProvideServerListViewModel(activityProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Stores the providers unchecked. A null provider surfaces as NullPointerException only when
   * get() runs.
   */
  public static MainActivityTabFactory create(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    return new MainActivityTabFactory(activityProvider, viewModelFactoryProvider);
  }

  public static RepeatControl proxyProvideServerListViewModel(MainActivity activity,
      MapViewModelFactory viewModelFactory) {
    // The same reference passed to g.c.h_2.e is returned.
    RepeatControl control = MainActivityViewModels.provideServerListViewModel(activity, viewModelFactory);
    g.c.h_2.e(control);
    return control;
  }
}
