/*
 * Exposes the CDJournalNewsFragment from its provider as a NewsView, returning that same fragment
 * object rather than building a new one. provide() first passes the fragment to
 * CdJournalFactory3.asView, then null-checks it and casts it.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalNewsFragment;
import jp.wellavio.fidata.feature.main.cdjournal.NewsView;

public final class CdJournalInjectFactory implements Factory<NewsView> {
  private final Provider<CDJournalNewsFragment> delegateProvider;

  public CdJournalInjectFactory(Provider<CDJournalNewsFragment> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public NewsView get() {
    return provide(delegateProvider.get());
  }

  public static CdJournalInjectFactory create(Provider<CDJournalNewsFragment> delegateProvider) {
    return new CdJournalInjectFactory(delegateProvider);
  }

  public static NewsView provide(CDJournalNewsFragment delegate) {
    CdJournalFactory3.asView(delegate);
    dagger.internal.Preconditions.checkNotNull(delegate);
    // A fragment that does not implement NewsView fails here with ClassCastException.
    return (NewsView) delegate;
  }
}
