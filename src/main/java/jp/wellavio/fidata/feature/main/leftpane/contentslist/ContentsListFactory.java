/*
 * Supplies ContentsListViewModel2 objects from five dependencies: a ContainerStore, a
 * SchedulerProvider, a PlayerController, a DeviceSelectionRepository and a BrowseServerStore.
 * create stores one Provider for each. get draws all five on every call and newInstance passes
 * them to the constructor in that order.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.BrowseServerStore;
import app.preferences.ContainerStore;
import app.preferences.DeviceSelectionRepository;
import app.preferences.PlayerController;

public final class ContentsListFactory implements Factory<ContentsListViewModel2> {
  /**
   * Holds the ContainerStore source despite its name; it is passed as the first constructor
   * argument.
   */
  private final Provider<ContainerStore> repositoryProvider;

  private final Provider<SchedulerProvider> storageProvider;

  /**
   * Holds the PlayerController source despite its name; it is passed third.
   */
  private final Provider<PlayerController> contextProvider;

  /**
   * Holds the DeviceSelectionRepository source, passed fourth.
   */
  private final Provider<DeviceSelectionRepository> trackProvider;

  private final Provider<BrowseServerStore> itemProvider;

  public ContentsListFactory(Provider<ContainerStore> repositoryProvider,
      Provider<SchedulerProvider> storageProvider, Provider<PlayerController> contextProvider,
      Provider<DeviceSelectionRepository> trackProvider,
      Provider<BrowseServerStore> itemProvider) {
    this.repositoryProvider = repositoryProvider;
    this.storageProvider = storageProvider;
    this.contextProvider = contextProvider;
    this.trackProvider = trackProvider;
    this.itemProvider = itemProvider;
  }

  public static ContentsListFactory create(Provider<ContainerStore> repositoryProvider,
      Provider<SchedulerProvider> storageProvider, Provider<PlayerController> contextProvider,
      Provider<DeviceSelectionRepository> trackProvider, Provider<BrowseServerStore> itemProvider) {
    return new ContentsListFactory(repositoryProvider, storageProvider, contextProvider, trackProvider, itemProvider);
  }

  /**
   * Takes ready instances despite the parameter names. The order must match the
   * ContentsListViewModel2 constructor.
   */
  public static ContentsListViewModel2 newInstance(ContainerStore repositoryProvider,
      SchedulerProvider storageProvider, PlayerController contextProvider,
      DeviceSelectionRepository trackProvider, BrowseServerStore itemProvider) {
    return new ContentsListViewModel2(repositoryProvider, storageProvider, contextProvider, trackProvider, itemProvider);
  }

  @Override
  public ContentsListViewModel2 get() {
    // Providers are read left to right. If any get throws, the remaining ones are skipped and no
    // view model is built.
    return newInstance(repositoryProvider.get(), storageProvider.get(), contextProvider.get(), trackProvider.get(), itemProvider.get());
  }
}
