/*
 * Exposes the CDJournalSecondaryFragment from its provider as a CDJournalThemeAnimatable, handing
 * back that same fragment instance. provide() passes it to CdJournalItemFactory.asView before
 * checking and casting it.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalSecondaryFragment;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalThemeAnimatable;

public final class CdJournalMembersFactory implements Factory<CDJournalThemeAnimatable> {
  private final Provider<CDJournalSecondaryFragment> delegateProvider;

  public CdJournalMembersFactory(Provider<CDJournalSecondaryFragment> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public CDJournalThemeAnimatable get() {
    return provide(delegateProvider.get());
  }

  public static CdJournalMembersFactory create(
      Provider<CDJournalSecondaryFragment> delegateProvider) {
    return new CdJournalMembersFactory(delegateProvider);
  }

  public static CDJournalThemeAnimatable provide(CDJournalSecondaryFragment delegate) {
    // A null fragment reaches asView before the null check below runs.
    CdJournalItemFactory.asView(delegate);
    dagger.internal.Preconditions.checkNotNull(delegate);
    // A fragment that does not implement CDJournalThemeAnimatable throws ClassCastException here.
    return (CDJournalThemeAnimatable) delegate;
  }
}
