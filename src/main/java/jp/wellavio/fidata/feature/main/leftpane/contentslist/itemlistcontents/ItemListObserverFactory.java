/*
 * Dagger factory for AppThemeViewModel, constructed from a SettingRepository, a MainSelectionStore
 * and a SchedulerProvider. It keeps the three providers, resolves all of them on each get and
 * hands them to newInstance, so every call yields a separate view model.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListObserverFactory implements Factory<AppThemeViewModel> {
  private final Provider<SettingRepository> storageProvider;

  private final Provider<MainSelectionStore> sessionProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  public ItemListObserverFactory(Provider<SettingRepository> storageProvider,
      Provider<MainSelectionStore> sessionProvider, Provider<SchedulerProvider> eventBusProvider) {
    this.storageProvider = storageProvider;
    this.sessionProvider = sessionProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AppThemeViewModel get() {
    // Resolved in the order storage, selection store, scheduler; nothing is reused between calls.
    return newInstance(storageProvider.get(), sessionProvider.get(), eventBusProvider.get());
  }

  public static ItemListObserverFactory create(Provider<SettingRepository> storageProvider,
      Provider<MainSelectionStore> sessionProvider, Provider<SchedulerProvider> eventBusProvider) {
    return new ItemListObserverFactory(storageProvider, sessionProvider, eventBusProvider);
  }

  /**
   * Lets callers build the view model from values they already hold.
   */
  public static AppThemeViewModel newInstance(SettingRepository storage,
      MainSelectionStore session, SchedulerProvider eventBus) {
    return new AppThemeViewModel(storage, session, eventBus);
  }
}
