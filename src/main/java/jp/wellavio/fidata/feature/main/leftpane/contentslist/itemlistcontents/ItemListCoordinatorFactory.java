/*
 * Dagger factory that assembles a UsbTransferViewModel from seven dependencies: the Application,
 * PlayerController, SettingRepository, FidataFileApi, FidataRpc, FileOperationManager and the
 * SchedulerProvider. Providers are stored at construction and resolved only inside get, once per
 * call. Each get therefore yields a separate view model, and shared state, such as a single
 * FileOperationManager, exists only if that provider is scoped.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import android.app.Application;

import app.cache.provider.FidataFileApi;
import app.cache.provider.FidataRpc;
import app.core.SchedulerProvider;
import app.preferences.PlayerController;
import app.preferences.SettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.fileoperation.FileOperationManager;

public final class ItemListCoordinatorFactory implements Factory<UsbTransferViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<PlayerController> settingsProvider;

  private final Provider<SettingRepository> storageProvider;

  private final Provider<FidataFileApi> configProvider;

  private final Provider<FidataRpc> threadProvider;

  private final Provider<FileOperationManager> fileOperationProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  /**
   * Only stores the providers; no dependency is requested until get runs.
   */
  public ItemListCoordinatorFactory(Provider<Application> applicationProvider,
      Provider<PlayerController> settingsProvider,
      Provider<SettingRepository> storageProvider, Provider<FidataFileApi> configProvider,
      Provider<FidataRpc> threadProvider,
      Provider<FileOperationManager> fileOperationProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    this.applicationProvider = applicationProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.configProvider = configProvider;
    this.threadProvider = threadProvider;
    this.fileOperationProvider = fileOperationProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public UsbTransferViewModel get() {
    // Resolves the seven providers left to right and passes the values positionally; a failing get
    // stops construction before the view model exists.
    return newInstance(applicationProvider.get(), settingsProvider.get(), storageProvider.get(), configProvider.get(), threadProvider.get(), fileOperationProvider.get(), eventBusProvider.get());
  }

  public static ItemListCoordinatorFactory create(
      Provider<Application> applicationProvider,
      Provider<PlayerController> settingsProvider,
      Provider<SettingRepository> storageProvider, Provider<FidataFileApi> configProvider,
      Provider<FidataRpc> threadProvider,
      Provider<FileOperationManager> fileOperationProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    return new ItemListCoordinatorFactory(applicationProvider, settingsProvider, storageProvider, configProvider, threadProvider, fileOperationProvider, eventBusProvider);
  }

  /**
   * Direct construction path used by get; its argument order must match the UsbTransferViewModel
   * constructor and the order used in get.
   */
  public static UsbTransferViewModel newInstance(Application application,
      PlayerController settings, SettingRepository storage, FidataFileApi config,
      FidataRpc thread, FileOperationManager fileOperation, SchedulerProvider eventBus) {
    return new UsbTransferViewModel(application, settings, storage, config, thread, fileOperation, eventBus);
  }
}
