/*
 * Dagger factory for ItemListViewModel, combining PlayerController, a BrowseServerStore, the
 * scheduler provider, a ContainerItemProvider, an AlbumItemFactory and an ItemListContentsHolder.
 * Each get resolves the six providers and constructs a new view model through newInstance, so
 * sharing of any input across view models depends only on how its provider is scoped.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.core.SchedulerProvider;
import app.preferences.BrowseServerStore;
import app.preferences.PlayerController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListManagerFactory implements Factory<ItemListViewModel> {
  private final Provider<PlayerController> settingsProvider;

  private final Provider<BrowseServerStore> repositoryProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  private final Provider<ContainerItemProvider> dataSourceProvider;

  private final Provider<AlbumItemFactory> connectionProvider;

  private final Provider<ItemListContentsHolder> viewProvider;

  /**
   * Stores the providers without calling any of them; resolution waits for get.
   */
  public ItemListManagerFactory(Provider<PlayerController> settingsProvider,
      Provider<BrowseServerStore> repositoryProvider,
      Provider<SchedulerProvider> eventBusProvider,
      Provider<ContainerItemProvider> dataSourceProvider,
      Provider<AlbumItemFactory> connectionProvider,
      Provider<ItemListContentsHolder> viewProvider) {
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
    this.eventBusProvider = eventBusProvider;
    this.dataSourceProvider = dataSourceProvider;
    this.connectionProvider = connectionProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public ItemListViewModel get() {
    // Resolves settings, repository, scheduler, item provider, album item factory and holder in
    // that order, yielding a fresh view model each time.
    return newInstance(settingsProvider.get(), repositoryProvider.get(), eventBusProvider.get(), dataSourceProvider.get(), connectionProvider.get(), viewProvider.get());
  }

  public static ItemListManagerFactory create(Provider<PlayerController> settingsProvider,
      Provider<BrowseServerStore> repositoryProvider,
      Provider<SchedulerProvider> eventBusProvider,
      Provider<ContainerItemProvider> dataSourceProvider,
      Provider<AlbumItemFactory> connectionProvider,
      Provider<ItemListContentsHolder> viewProvider) {
    return new ItemListManagerFactory(settingsProvider, repositoryProvider, eventBusProvider, dataSourceProvider, connectionProvider, viewProvider);
  }

  /**
   * Direct construction path shared with get; parameter order mirrors the view model's
   * constructor.
   */
  public static ItemListViewModel newInstance(PlayerController settings,
      BrowseServerStore repository, SchedulerProvider eventBus,
      ContainerItemProvider dataSource, AlbumItemFactory connection,
      ItemListContentsHolder view) {
    return new ItemListViewModel(settings, repository, eventBus, dataSource, connection, view);
  }
}
