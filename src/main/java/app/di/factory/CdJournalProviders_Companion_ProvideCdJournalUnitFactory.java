/*
 * Binds a CDJournalDiscographyFragment as the CDJournalDetailView. get() takes the fragment from
 * its single provider, and provideCdJournalUnit passes it to
 * CdJournalProviders.attachCdJournalFragment, checks that it is non-null and returns the same
 * object under the view type.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailView;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDiscographyFragment;

public final class CdJournalProviders_Companion_ProvideCdJournalUnitFactory
    implements dagger.internal.Factory<CDJournalDetailView> {
  private final javax.inject.Provider<CDJournalDiscographyFragment> journalProvider;

  public CdJournalProviders_Companion_ProvideCdJournalUnitFactory(
      javax.inject.Provider<CDJournalDiscographyFragment> journalProvider) {
    this.journalProvider = journalProvider;
  }

  @Override
  public CDJournalDetailView get() {
    return provideCdJournalUnit(journalProvider.get());
  }

  public static CdJournalProviders_Companion_ProvideCdJournalUnitFactory create(
      javax.inject.Provider<CDJournalDiscographyFragment> journalProvider) {
    return new CdJournalProviders_Companion_ProvideCdJournalUnitFactory(journalProvider);
  }

  public static CDJournalDetailView provideCdJournalUnit(CDJournalDiscographyFragment journal) {
    // The fragment itself is bound as the view
    CdJournalProviders.attachCdJournalFragment(journal);
    // The check runs after attachCdJournalFragment, so that call receives the fragment unchecked;
    // the check's return value is discarded and the original reference is cast below.
    dagger.internal.Preconditions.checkNotNull(journal);
    // Throws ClassCastException if the fragment does not implement CDJournalDetailView.
    return (CDJournalDetailView) journal;
  }
}
