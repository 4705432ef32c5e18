/*
 * Dagger factory for PlaylistItemAddingViewModel, taking an AddingModeRepository and a
 * SchedulerProvider; each get resolves both and constructs a new view model through newInstance.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.core.SchedulerProvider;
import app.preferences.AddingModeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListStoreFactory implements Factory<PlaylistItemAddingViewModel> {
  private final Provider<AddingModeRepository> dbProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  public ItemListStoreFactory(Provider<AddingModeRepository> dbProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    this.dbProvider = dbProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public PlaylistItemAddingViewModel get() {
    // The repository is resolved before the scheduler, and a failure in either stops construction.
    return newInstance(dbProvider.get(), eventBusProvider.get());
  }

  public static ItemListStoreFactory create(Provider<AddingModeRepository> dbProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    return new ItemListStoreFactory(dbProvider, eventBusProvider);
  }

  /**
   * Direct construction path that get delegates to, usable when both values are already resolved.
   */
  public static PlaylistItemAddingViewModel newInstance(AddingModeRepository db,
      SchedulerProvider eventBus) {
    return new PlaylistItemAddingViewModel(db, eventBus);
  }
}
