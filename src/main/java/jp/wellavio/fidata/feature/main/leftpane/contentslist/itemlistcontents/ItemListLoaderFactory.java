/*
 * Dagger factory that builds ContentsMenuViewModel from seven dependencies: PlayerController,
 * FidataFileApi, FileOperationManager, the scheduler provider, a FileOperationRepository, a
 * DownloadQueue and a MediaServer. The providers are fixed at construction, and get resolves them
 * all and passes the values through newInstance, so every call returns a distinct view model.
 * ItemListCoordinatorFactory also takes a FileOperationManager, and whether the two view models
 * share one depends on that provider's scope.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.cache.provider.FidataFileApi;
import app.core.SchedulerProvider;
import app.preferences.PlayerController;
import app.preferences.FileOperationRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.fileoperation.DownloadQueue;
import jp.wellavio.fidata.feature.fileoperation.FileOperationManager;
import jp.wellavio.fidata.feature.mediaserver.MediaServer;

public final class ItemListLoaderFactory implements Factory<ContentsMenuViewModel> {
  private final Provider<PlayerController> settingsProvider;

  private final Provider<FidataFileApi> configProvider;

  private final Provider<FileOperationManager> fileOperationProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  /**
   * Provider of the FileOperationRepository, passed fifth to the view model, between the scheduler
   * provider and the DownloadQueue.
   */
  private final Provider<FileOperationRepository> mediaProvider;

  private final Provider<DownloadQueue> fileEventProvider;

  private final Provider<MediaServer> mediaServerProvider;

  /**
   * Stores the providers only. Keep the order aligned with create and newInstance, because values
   * reach the constructor by position.
   */
  public ItemListLoaderFactory(Provider<PlayerController> settingsProvider,
      Provider<FidataFileApi> configProvider,
      Provider<FileOperationManager> fileOperationProvider,
      Provider<SchedulerProvider> eventBusProvider, Provider<FileOperationRepository> mediaProvider,
      Provider<DownloadQueue> fileEventProvider,
      Provider<MediaServer> mediaServerProvider) {
    this.settingsProvider = settingsProvider;
    this.configProvider = configProvider;
    this.fileOperationProvider = fileOperationProvider;
    this.eventBusProvider = eventBusProvider;
    this.mediaProvider = mediaProvider;
    this.fileEventProvider = fileEventProvider;
    this.mediaServerProvider = mediaServerProvider;
  }

  @Override
  public ContentsMenuViewModel get() {
    // Every provider is called once per get, left to right; an exception from any of them
    // propagates and no view model is built.
    return newInstance(settingsProvider.get(), configProvider.get(), fileOperationProvider.get(), eventBusProvider.get(), mediaProvider.get(), fileEventProvider.get(), mediaServerProvider.get());
  }

  public static ItemListLoaderFactory create(Provider<PlayerController> settingsProvider,
      Provider<FidataFileApi> configProvider,
      Provider<FileOperationManager> fileOperationProvider,
      Provider<SchedulerProvider> eventBusProvider, Provider<FileOperationRepository> mediaProvider,
      Provider<DownloadQueue> fileEventProvider,
      Provider<MediaServer> mediaServerProvider) {
    return new ItemListLoaderFactory(settingsProvider, configProvider, fileOperationProvider, eventBusProvider, mediaProvider, fileEventProvider, mediaServerProvider);
  }

  /**
   * Builds the view model from already resolved values; get routes through here, so this is the
   * single constructor call site in the factory.
   */
  public static ContentsMenuViewModel newInstance(PlayerController settings,
      FidataFileApi config, FileOperationManager fileOperation, SchedulerProvider eventBus,
      FileOperationRepository media, DownloadQueue fileEvent, MediaServer mediaServer) {
    return new ContentsMenuViewModel(settings, config, fileOperation, eventBus, media, fileEvent, mediaServer);
  }
}
