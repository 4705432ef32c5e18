/*
 * Supplies CDJournalColorSource by passing the CDJournalArtistFragment and MapViewModelFactory
 * from its two providers to JournalBinders.obtainJournalModelA and returning that result after a
 * null check.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalArtistFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;

public final class CdJournalPresenterFactory implements dagger.internal.Factory<CDJournalColorSource> {
  /**
   * Queried on every get(); nothing here caches what it returns.
   */
  private final javax.inject.Provider<CDJournalArtistFragment> presenterProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  public CdJournalPresenterFactory(javax.inject.Provider<CDJournalArtistFragment> presenterProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public CDJournalColorSource get() {
    // Each call asks both providers again and runs the binder again, so whether callers share one
    // instance depends on the providers and the binder, not on this class.
    return proxyObtainJournalModelA(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  public static CdJournalPresenterFactory create(
      javax.inject.Provider<CDJournalArtistFragment> presenterProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new CdJournalPresenterFactory(presenterProvider, viewModelFactoryProvider);
  }

  public static CDJournalColorSource proxyObtainJournalModelA(
      CDJournalArtistFragment presenter, MapViewModelFactory viewModelFactory) {
    CDJournalColorSource colorSource = JournalBinders.obtainJournalModelA(presenter, viewModelFactory);
    // A null from obtainJournalModelA ends here as a NullPointerException instead of reaching the
    // caller.
    dagger.internal.Preconditions.checkNotNull(colorSource);
    return colorSource;
  }
}
