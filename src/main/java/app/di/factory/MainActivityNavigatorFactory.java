package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.StatusControl;

/**
 * Supplies a StatusControl built by MainActivityViewModels.settingViewModel from the activity and
 * MapViewModelFactory.
 */
public final class MainActivityNavigatorFactory implements g.c.d_2<StatusControl> {
  private final i.a.a<MainActivity> activityProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public MainActivityNavigatorFactory(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.activityProvider = activityProvider;
    this.componentProvider = componentProvider;
  }

  public static MainActivityNavigatorFactory create(i.a.a<MainActivity> activityProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new MainActivityNavigatorFactory(activityProvider, componentProvider);
  }

  /**
   * Static, so it is usable without an instance. The value passes through g.c.h_2.e before that
   * same reference is returned.
   */
  public static StatusControl provide(MainActivity mainActivity, MapViewModelFactory map_) {
    StatusControl statusControl = MainActivityViewModels.settingViewModel(mainActivity, map_);
    g.c.h_2.e(statusControl);
    return statusControl;
  }

  @Override
  public StatusControl get() {
    return provide(activityProvider.get(), componentProvider.get());
  }
}
