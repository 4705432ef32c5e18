/*
 * Dagger factory that builds a NewPlaylistAttentionViewModel from a DialogNecessityRepository and
 * a SchedulerProvider. It keeps the two providers and resolves both on each call to get, then
 * constructs a fresh view model, so any sharing of the dependencies comes only from the providers'
 * own scope.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.core.SchedulerProvider;
import app.preferences.DialogNecessityRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListAdapterFactory implements Factory<NewPlaylistAttentionViewModel> {
  private final Provider<DialogNecessityRepository> databaseProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  public ItemListAdapterFactory(Provider<DialogNecessityRepository> databaseProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    this.databaseProvider = databaseProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public NewPlaylistAttentionViewModel get() {
    // The repository is resolved before the scheduler, since Java evaluates arguments left to
    // right; if either get throws, no view model is built.
    return newInstance(databaseProvider.get(), eventBusProvider.get());
  }

  public static ItemListAdapterFactory create(Provider<DialogNecessityRepository> databaseProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    return new ItemListAdapterFactory(databaseProvider, eventBusProvider);
  }

  /**
   * Lets callers that already hold both dependencies build the view model without providers, and
   * get delegates here, so both routes use one constructor call.
   */
  public static NewPlaylistAttentionViewModel newInstance(DialogNecessityRepository database,
      SchedulerProvider eventBus) {
    return new NewPlaylistAttentionViewModel(database, eventBus);
  }
}
