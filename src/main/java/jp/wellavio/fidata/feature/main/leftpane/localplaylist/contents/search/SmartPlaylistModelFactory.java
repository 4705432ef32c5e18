/*
 * Builds TrackSearchViewModel instances from a SmartPlaylistRepository, a PlayerController, a
 * ShortcutStore and a SchedulerProvider, taken from stored Providers each time get() runs.
 * newModel holds the single constructor call, and create wraps the providers into a factory. The
 * field databaseProvider holds the PlayerController provider and conditionProvider holds the
 * ShortcutStore provider, so match fields by type when editing.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.core.SchedulerProvider;
import app.preferences.PlayerController;
import app.preferences.ShortcutStore;
import app.preferences.SmartPlaylistRepository;

public final class SmartPlaylistModelFactory implements Factory<TrackSearchViewModel> {
  private final Provider<SmartPlaylistRepository> playlistProvider;

  private final Provider<PlayerController> databaseProvider;

  private final Provider<ShortcutStore> conditionProvider;

  private final Provider<SchedulerProvider> utilProvider;

  public SmartPlaylistModelFactory(Provider<SmartPlaylistRepository> playlistProvider, Provider<PlayerController> databaseProvider, Provider<ShortcutStore> conditionProvider, Provider<SchedulerProvider> utilProvider) {
    this.playlistProvider = playlistProvider;
    this.databaseProvider = databaseProvider;
    this.conditionProvider = conditionProvider;
    this.utilProvider = utilProvider;
  }

  @Override
  public TrackSearchViewModel get() {
    // Each call resolves all four providers, so every get() yields a new view model.
    return newModel(playlistProvider.get(), databaseProvider.get(), conditionProvider.get(), utilProvider.get());
  }

  public static SmartPlaylistModelFactory create(
      Provider<SmartPlaylistRepository> playlistProvider, Provider<PlayerController> databaseProvider, Provider<ShortcutStore> conditionProvider, Provider<SchedulerProvider> utilProvider) {
    return new SmartPlaylistModelFactory(playlistProvider, databaseProvider, conditionProvider, utilProvider);
  }

  /**
   * The order is repository, player controller, shortcut store, scheduler, the same order get()
   * passes them.
   */
  public static TrackSearchViewModel newModel(SmartPlaylistRepository playlistProvider,
      PlayerController databaseProvider, ShortcutStore conditionProvider,
      SchedulerProvider utilProvider) {
    return new TrackSearchViewModel(playlistProvider, databaseProvider, conditionProvider, utilProvider);
  }

}
