/*
 * Supplies a CDJournalColorSource for the news journal fragment. get() pulls a
 * CDJournalNewsFragment and then a MapViewModelFactory from its two providers, and passes them to
 * the static provide(). provide() builds the value through CdJournalFactory3.createViewModel and
 * rejects a null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalNewsFragment;

public final class CdJournalFactory4 implements Factory<CDJournalColorSource> {
  private final Provider<CDJournalNewsFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public CdJournalFactory4(Provider<CDJournalNewsFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  /**
   * Both providers are queried again on every call, so nothing is cached in this class.
   */
  @Override
  public CDJournalColorSource get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static CdJournalFactory4 create(
      Provider<CDJournalNewsFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new CdJournalFactory4(delegateProvider, dependencyProvider);
  }

  public static CDJournalColorSource provide(CDJournalNewsFragment delegate,
      MapViewModelFactory dependency) {
    CDJournalColorSource source = CdJournalFactory3.createViewModel(delegate, dependency);
    // Throws NullPointerException if createViewModel returned null, so callers never receive null.
    dagger.internal.Preconditions.checkNotNull(source);
    return source;
  }
}
