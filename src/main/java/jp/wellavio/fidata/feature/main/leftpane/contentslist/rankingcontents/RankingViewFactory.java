/*
 * Builds AppThemeViewModel2 from a SettingRepository, a MainSelectionStore and a
 * SchedulerProvider. get() resolves all three Providers on each call and passes them through
 * newInstance, so each call constructs a separate view model instead of sharing one.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;
import app.core.SchedulerProvider;

public final class RankingViewFactory implements Factory<AppThemeViewModel2> {
  private final Provider<SettingRepository> dataSource;

  private final Provider<MainSelectionStore> resourceLoader;

  private final Provider<SchedulerProvider> eventBus;

  public RankingViewFactory(Provider<SettingRepository> dataSource,
      Provider<MainSelectionStore> resourceLoader, Provider<SchedulerProvider> eventBus) {
    this.dataSource = dataSource;
    this.resourceLoader = resourceLoader;
    this.eventBus = eventBus;
  }

  public static RankingViewFactory create(Provider<SettingRepository> dataSource,
      Provider<MainSelectionStore> resourceLoader, Provider<SchedulerProvider> eventBus) {
    return new RankingViewFactory(dataSource, resourceLoader, eventBus);
  }

  public static AppThemeViewModel2 newInstance(SettingRepository dataSource,
      MainSelectionStore resourceLoader, SchedulerProvider eventBus) {
    // Arguments are forwarded unchanged and in parameter order.
    return new AppThemeViewModel2(dataSource, resourceLoader, eventBus);
  }

  @Override
  public AppThemeViewModel2 get() {
    // Resolution runs in field order, and an exception from any Provider stops construction.
    return newInstance(dataSource.get(), resourceLoader.get(), eventBus.get());
  }
}
