/*
 * Dagger factory for OpenHomePlaylistViewModel, built from a PlayerController, an
 * AddingModeRepository and a SchedulerProvider. Each get resolves the three providers afresh and
 * constructs a new view model through newInstance, and the factory holds no state beyond the
 * providers.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.core.SchedulerProvider;
import app.preferences.AddingModeRepository;
import app.preferences.PlayerController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListHelperFactory implements Factory<OpenHomePlaylistViewModel> {
  private final Provider<PlayerController> settingsProvider;

  private final Provider<AddingModeRepository> dbProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  public ItemListHelperFactory(Provider<PlayerController> settingsProvider,
      Provider<AddingModeRepository> dbProvider, Provider<SchedulerProvider> eventBusProvider) {
    this.settingsProvider = settingsProvider;
    this.dbProvider = dbProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public OpenHomePlaylistViewModel get() {
    // Arguments resolve in the order settings, adding-mode repository, scheduler, and no result is
    // kept between calls.
    return newInstance(settingsProvider.get(), dbProvider.get(), eventBusProvider.get());
  }

  public static ItemListHelperFactory create(
      Provider<PlayerController> settingsProvider, Provider<AddingModeRepository> dbProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    return new ItemListHelperFactory(settingsProvider, dbProvider, eventBusProvider);
  }

  /**
   * Usable without providers when the three values are already at hand.
   */
  public static OpenHomePlaylistViewModel newInstance(PlayerController settings,
      AddingModeRepository db, SchedulerProvider eventBus) {
    return new OpenHomePlaylistViewModel(settings, db, eventBus);
  }
}
