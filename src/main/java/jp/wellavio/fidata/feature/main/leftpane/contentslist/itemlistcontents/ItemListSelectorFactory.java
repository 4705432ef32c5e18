/*
 * Supplies AddItemsViewModel with PlayerController, SettingRepository and the scheduler provider.
 * Create and the constructor only capture providers, and newInstance is the single place where the
 * view model's constructor is called.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.core.SchedulerProvider;
import app.preferences.PlayerController;
import app.preferences.SettingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for AddItemsViewModel. Each get resolves PlayerController, SettingRepository
 * and SchedulerProvider and returns a new instance. Sharing across view models depends only on
 * provider scope.
 */
public final class ItemListSelectorFactory implements Factory<AddItemsViewModel> {
  private final Provider<PlayerController> settingsProvider;

  private final Provider<SettingRepository> storageProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  /**
   * Providers are stored as given; none is checked for null or invoked until get.
   */
  public ItemListSelectorFactory(Provider<PlayerController> settingsProvider,
      Provider<SettingRepository> storageProvider, Provider<SchedulerProvider> eventBusProvider) {
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AddItemsViewModel get() {
    // Argument order settings, storage, scheduler matches newInstance, and a provider that throws
    // stops construction.
    return newInstance(settingsProvider.get(), storageProvider.get(), eventBusProvider.get());
  }

  public static ItemListSelectorFactory create(Provider<PlayerController> settingsProvider,
      Provider<SettingRepository> storageProvider, Provider<SchedulerProvider> eventBusProvider) {
    return new ItemListSelectorFactory(settingsProvider, storageProvider, eventBusProvider);
  }

  /**
   * Usable directly when the three values are already resolved, bypassing providers.
   */
  public static AddItemsViewModel newInstance(PlayerController settings,
      SettingRepository storage, SchedulerProvider eventBus) {
    return new AddItemsViewModel(settings, storage, eventBus);
  }
}
