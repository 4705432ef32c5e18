package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalAlbumContract;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment;

/**
 * Supplies the CDJournalAlbumContract for a CDJournalDiscographyFragment, built by
 * CdJournalProviders.provideCdJournalDetailViewModel. It uses the same inputs as
 * CdJournalProviders_Companion_ProvideCdJournalFactory, which builds the CDJournalColorSource
 * instead.
 */
public final class CdJournalProviders_Companion_ProvideCdJournalSessionFactory
    implements g.c.d_2<CDJournalAlbumContract> {
  private final i.a.a<CDJournalDiscographyFragment> journalProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public CdJournalProviders_Companion_ProvideCdJournalSessionFactory(
      i.a.a<CDJournalDiscographyFragment> journalProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.journalProvider = journalProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CDJournalAlbumContract get() {
    // Both inputs are fetched again on each call, the fragment first.
    return provideCdJournalSession(journalProvider.get(), dependencyProvider.get());
  }

  public static CdJournalProviders_Companion_ProvideCdJournalSessionFactory create(
      i.a.a<CDJournalDiscographyFragment> journalProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new CdJournalProviders_Companion_ProvideCdJournalSessionFactory(
        journalProvider, dependencyProvider);
  }

  public static CDJournalAlbumContract provideCdJournalSession(
      CDJournalDiscographyFragment journal, MapViewModelFactory dependency) {
    return g.c.h_2.e(CdJournalProviders.provideCdJournalDetailViewModel(journal, dependency));
  }
}
