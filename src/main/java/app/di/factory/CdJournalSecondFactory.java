/*
 * Supplies a CDJournalColorSource built for the secondary journal fragment. get() reads the
 * fragment and a MapViewModelFactory from its providers and passes them to provide(), which calls
 * CdJournalItemFactory.createViewModel and rejects null. It binds the same type as
 * CdJournalFactory4, but it starts from CDJournalSecondaryFragment and goes through
 * CdJournalItemFactory rather than CdJournalFactory3.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalSecondaryFragment;

public final class CdJournalSecondFactory implements Factory<CDJournalColorSource> {
  private final Provider<CDJournalSecondaryFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public CdJournalSecondFactory(Provider<CDJournalSecondaryFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  /**
   * No instance is kept between calls; each get() re-reads both providers and calls the helper
   * again.
   */
  @Override
  public CDJournalColorSource get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static CdJournalSecondFactory create(
      Provider<CDJournalSecondaryFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new CdJournalSecondFactory(delegateProvider, dependencyProvider);
  }

  public static CDJournalColorSource provide(CDJournalSecondaryFragment delegate,
      MapViewModelFactory dependency) {
    CDJournalColorSource source = CdJournalItemFactory.createViewModel(delegate, dependency);
    dagger.internal.Preconditions.checkNotNull(source);
    return source;
  }
}
