package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailView;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment;

/**
 * Binds CDJournalDetailView to the CDJournalDiscographyFragment instance itself rather than to a
 * separate object.
 */
public final class CdJournalProviders_Companion_ProvideCdJournalUnitFactory
    implements g.c.d_2<CDJournalDetailView> {
  private final i.a.a<CDJournalDiscographyFragment> journalProvider;

  public CdJournalProviders_Companion_ProvideCdJournalUnitFactory(
      i.a.a<CDJournalDiscographyFragment> journalProvider) {
    this.journalProvider = journalProvider;
  }

  @Override
  public CDJournalDetailView get() {
    return provideCdJournalUnit(journalProvider.get());
  }

  public static CdJournalProviders_Companion_ProvideCdJournalUnitFactory create(
      i.a.a<CDJournalDiscographyFragment> journalProvider) {
    return new CdJournalProviders_Companion_ProvideCdJournalUnitFactory(journalProvider);
  }

  public static CDJournalDetailView provideCdJournalUnit(CDJournalDiscographyFragment journal) {
    // The fragment itself is bound as the view
    CdJournalProviders.attachCdJournalFragment(journal);
    g.c.h_2.e(journal);
    // Throws ClassCastException if the fragment does not implement CDJournalDetailView.
    // attachCdJournalFragment has already run at that point.
    return (CDJournalDetailView) journal;
  }
}
