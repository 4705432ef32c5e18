/*
 * Dagger factory that hands out a CDJournalFragment under its CDJournalView type. get() pulls the
 * fragment from the injected provider and passes it to provideCdJournalItem, which returns that
 * same instance after a binder call and a null check.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.cdjournal.CDJournalFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalView;

public final class CdJournalItemFactory3 implements dagger.internal.Factory<CDJournalView> {
  /**
   * Read again on every get(), so this class caches nothing between calls.
   */
  private final javax.inject.Provider<CDJournalFragment> journalProvider;

  public CdJournalItemFactory3(javax.inject.Provider<CDJournalFragment> journalProvider) {
    this.journalProvider = journalProvider;
  }

  @Override
  public CDJournalView get() {
    return provideCdJournalItem(journalProvider.get());
  }

  public static CdJournalItemFactory3 create(javax.inject.Provider<CDJournalFragment> journalProvider) {
    return new CdJournalItemFactory3(journalProvider);
  }

  /**
   * Throws NullPointerException for a null fragment, and ClassCastException when the fragment does
   * not implement CDJournalView.
   */
  public static CDJournalView provideCdJournalItem(CDJournalFragment journal) {
    // the fragment itself is bound as the view
    CdJournalFragmentBinder.asJournalView(journal);
    dagger.internal.Preconditions.checkNotNull(journal);
    return (CDJournalView) journal;
  }
}
