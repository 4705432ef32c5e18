package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment;

/**
 * Supplies the CDJournalColorSource for a CDJournalDiscographyFragment.
 * CdJournalProviders.provideCdJournalViewModel builds it from the fragment and the
 * MapViewModelFactory.
 */
public final class CdJournalProviders_Companion_ProvideCdJournalFactory
    implements g.c.d_2<CDJournalColorSource> {
  private final i.a.a<CDJournalDiscographyFragment> journalProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public CdJournalProviders_Companion_ProvideCdJournalFactory(
      i.a.a<CDJournalDiscographyFragment> journalProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.journalProvider = journalProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public CDJournalColorSource get() {
    // Both providers are read on every get(). This class holds no instance of its own to reuse.
    return provideCdJournal(journalProvider.get(), dependencyProvider.get());
  }

  public static CdJournalProviders_Companion_ProvideCdJournalFactory create(
      i.a.a<CDJournalDiscographyFragment> journalProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new CdJournalProviders_Companion_ProvideCdJournalFactory(
        journalProvider, dependencyProvider);
  }

  public static CDJournalColorSource provideCdJournal(
      CDJournalDiscographyFragment journal, MapViewModelFactory dependency) {
    return g.c.h_2.e(CdJournalProviders.provideCdJournalViewModel(journal, dependency));
  }
}
