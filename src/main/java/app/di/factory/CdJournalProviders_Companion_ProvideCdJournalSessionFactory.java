/*
 * Supplies a CDJournalAlbumContract for a CDJournalDiscographyFragment. get() fetches the fragment
 * and a MapViewModelFactory and routes them through provideCdJournalSession to
 * CdJournalProviders.provideCdJournalDetailViewModel. The static create and
 * provideCdJournalSession let callers build the factory, or compute the value straight from values
 * they already hold.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumContract;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment;

public final class CdJournalProviders_Companion_ProvideCdJournalSessionFactory
    implements dagger.internal.Factory<CDJournalAlbumContract> {
  private final javax.inject.Provider<CDJournalDiscographyFragment> journalProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public CdJournalProviders_Companion_ProvideCdJournalSessionFactory(
      javax.inject.Provider<CDJournalDiscographyFragment> journalProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.journalProvider = journalProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CDJournalAlbumContract get() {
    // Fetches fresh values from both providers on each call; the result is not stored.
    return provideCdJournalSession(journalProvider.get(), dependencyProvider.get());
  }

  public static CdJournalProviders_Companion_ProvideCdJournalSessionFactory create(
      javax.inject.Provider<CDJournalDiscographyFragment> journalProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new CdJournalProviders_Companion_ProvideCdJournalSessionFactory(
        journalProvider, dependencyProvider);
  }

  public static CDJournalAlbumContract provideCdJournalSession(
      CDJournalDiscographyFragment journal, MapViewModelFactory dependency) {
    // checkNotNull turns a null result from provideCdJournalDetailViewModel into a
    // NullPointerException, so the returned contract is non-null.
    return dagger.internal.Preconditions.checkNotNull(CdJournalProviders.provideCdJournalDetailViewModel(journal, dependency));
  }
}
