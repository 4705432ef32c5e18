/*
 * Supplies a CDJournalColorSource for a CDJournalDiscographyFragment to Dagger. get() takes one
 * fragment and one MapViewModelFactory from its providers and passes them through provideCdJournal
 * to CdJournalProviders.provideCdJournalViewModel, which adds a non-null check.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment;

public final class CdJournalProviders_Companion_ProvideCdJournalFactory
    implements dagger.internal.Factory<CDJournalColorSource> {
  private final javax.inject.Provider<CDJournalDiscographyFragment> journalProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public CdJournalProviders_Companion_ProvideCdJournalFactory(
      javax.inject.Provider<CDJournalDiscographyFragment> journalProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.journalProvider = journalProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CDJournalColorSource get() {
    // Both providers are asked again on every call, fragment first, and nothing is cached here.
    return provideCdJournal(journalProvider.get(), dependencyProvider.get());
  }

  public static CdJournalProviders_Companion_ProvideCdJournalFactory create(
      javax.inject.Provider<CDJournalDiscographyFragment> journalProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new CdJournalProviders_Companion_ProvideCdJournalFactory(
        journalProvider, dependencyProvider);
  }

  public static CDJournalColorSource provideCdJournal(
      CDJournalDiscographyFragment journal, MapViewModelFactory dependency) {
    // If provideCdJournalViewModel returns null, checkNotNull throws NullPointerException instead
    // of handing null to the caller.
    return dagger.internal.Preconditions.checkNotNull(CdJournalProviders.provideCdJournalViewModel(journal, dependency));
  }
}
