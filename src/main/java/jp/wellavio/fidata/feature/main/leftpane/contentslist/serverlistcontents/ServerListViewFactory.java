/*
 * Builds AppThemeViewModelImpl from a SettingRepository, a MainSelectionStore and a
 * SchedulerProvider. get() resolves all three Providers on every call and constructs a new view
 * model through newInstance, which can also be used directly with resolved objects.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;
import app.core.SchedulerProvider;

public final class ServerListViewFactory implements Factory<AppThemeViewModelImpl> {
  private final Provider<SettingRepository> dataSource;

  private final Provider<MainSelectionStore> resourceLoader;

  private final Provider<SchedulerProvider> eventBus;

  public ServerListViewFactory(Provider<SettingRepository> dataSource,
      Provider<MainSelectionStore> resourceLoader, Provider<SchedulerProvider> eventBus) {
    this.dataSource = dataSource;
    this.resourceLoader = resourceLoader;
    this.eventBus = eventBus;
  }

  public static ServerListViewFactory create(Provider<SettingRepository> dataSource,
      Provider<MainSelectionStore> resourceLoader, Provider<SchedulerProvider> eventBus) {
    return new ServerListViewFactory(dataSource, resourceLoader, eventBus);
  }

  public static AppThemeViewModelImpl newInstance(SettingRepository dataSource,
      MainSelectionStore resourceLoader, SchedulerProvider eventBus) {
    // Arguments pass through unchanged and in parameter order.
    return new AppThemeViewModelImpl(dataSource, resourceLoader, eventBus);
  }

  @Override
  public AppThemeViewModelImpl get() {
    // The three Providers are resolved in field order, and an exception from any of them aborts
    // construction.
    return newInstance(dataSource.get(), resourceLoader.get(), eventBus.get());
  }
}
