/*
 * Builds ItemListViewModel2 from the Application, PlayerController, SettingRepository, the
 * DownloadQueue, the scheduler provider and an ItemListView. The six providers are captured at
 * construction and invoked only within get, once per call. Their values go positionally through
 * newInstance to the view model's constructor, so each get returns a distinct instance.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import android.app.Application;

import app.core.SchedulerProvider;
import app.preferences.PlayerController;
import app.preferences.SettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.fileoperation.DownloadQueue;

/**
 * Dagger factory for ItemListViewModel2. It takes the same ItemListView type as the
 * presenter factory. Whether the two share one instance is decided by that provider's scope.
 */
public final class ItemListNavigatorFactory implements Factory<ItemListViewModel2> {
  private final Provider<Application> applicationProvider;

  private final Provider<PlayerController> settingsProvider;

  private final Provider<SettingRepository> storageProvider;

  private final Provider<DownloadQueue> fileEventProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  private final Provider<ItemListView> sourceProvider;

  /**
   * Only records the providers; none is invoked until get.
   */
  public ItemListNavigatorFactory(Provider<Application> applicationProvider,
      Provider<PlayerController> settingsProvider,
      Provider<SettingRepository> storageProvider, Provider<DownloadQueue> fileEventProvider,
      Provider<SchedulerProvider> eventBusProvider, Provider<ItemListView> sourceProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.fileEventProvider = fileEventProvider;
    this.eventBusProvider = eventBusProvider;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public ItemListViewModel2 get() {
    // Resolves the application first and the ItemListView last; an exception from any provider
    // aborts before the view model exists.
    return newInstance(applicationProvider.get(), settingsProvider.get(), storageProvider.get(), fileEventProvider.get(), eventBusProvider.get(), sourceProvider.get());
  }

  public static ItemListNavigatorFactory create(Provider<Application> applicationProvider,
      Provider<PlayerController> settingsProvider,
      Provider<SettingRepository> storageProvider, Provider<DownloadQueue> fileEventProvider,
      Provider<SchedulerProvider> eventBusProvider, Provider<ItemListView> sourceProvider) {
    return new ItemListNavigatorFactory(applicationProvider, settingsProvider, storageProvider, fileEventProvider, eventBusProvider, sourceProvider);
  }

  /**
   * Builds from resolved values; parameter order mirrors the constructor and must stay aligned
   * with get and create.
   */
  public static ItemListViewModel2 newInstance(Application application,
      PlayerController settings, SettingRepository storage,
      DownloadQueue fileEvent, SchedulerProvider eventBus, ItemListView source) {
    return new ItemListViewModel2(application, settings, storage, fileEvent, eventBus, source);
  }
}
