/*
 * Dagger factory for AutoColumnGridViewModel, fed by a ScaleRepository and a SchedulerProvider;
 * every get resolves both and builds a new view model through newInstance.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents;

import app.core.SchedulerProvider;
import app.preferences.ScaleRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListMapperFactory implements Factory<AutoColumnGridViewModel> {
  private final Provider<ScaleRepository> tokenProvider;

  private final Provider<SchedulerProvider> eventBusProvider;

  public ItemListMapperFactory(Provider<ScaleRepository> tokenProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    this.tokenProvider = tokenProvider;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public AutoColumnGridViewModel get() {
    // No caching here, so two calls give two view models, though they share the repository if its
    // provider is scoped.
    return newInstance(tokenProvider.get(), eventBusProvider.get());
  }

  public static ItemListMapperFactory create(Provider<ScaleRepository> tokenProvider,
      Provider<SchedulerProvider> eventBusProvider) {
    return new ItemListMapperFactory(tokenProvider, eventBusProvider);
  }

  /**
   * Lets callers construct the view model from values they already hold.
   */
  public static AutoColumnGridViewModel newInstance(ScaleRepository token,
      SchedulerProvider eventBus) {
    return new AutoColumnGridViewModel(token, eventBus);
  }
}
