package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.SelectedItemControl;

/**
 * Supplies SelectedItemControl from MainActivity and MapViewModelFactory. Every get() reads both
 * providers again and delegates anew.
 */
public final class MainActivityFactory3 implements g.c.d_2<SelectedItemControl> {
  private final i.a.a<MainActivity> activityProvider;

  private final i.a.a<MapViewModelFactory> viewModelFactoryProvider;

  public MainActivityFactory3(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    this.activityProvider = activityProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SelectedItemControl get() {
    // The activity provider is read before the view model factory provider, following Java's
    // left-to-right argument order.
    return proxyProvideSearchViewModel(activityProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Stores the providers unchecked. A null provider surfaces as NullPointerException only when
   * get() runs.
   */
  public static MainActivityFactory3 create(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    return new MainActivityFactory3(activityProvider, viewModelFactoryProvider);
  }

  public static SelectedItemControl proxyProvideSearchViewModel(MainActivity activity,
      MapViewModelFactory viewModelFactory) {
    // The same reference passed to g.c.h_2.e is returned.
    SelectedItemControl control = MainActivityViewModels.provideSearchViewModel(activity, viewModelFactory);
    g.c.h_2.e(control);
    return control;
  }
}
