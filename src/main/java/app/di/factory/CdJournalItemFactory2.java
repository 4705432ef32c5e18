/*
 * Supplies the NewsViewModel for the news journal fragment. get() reads the fragment and then the
 * MapViewModelFactory from its providers, and hands both to provide(), which obtains the model
 * from CdJournalFactory3.createSecondaryViewModel. CdJournalFactory4 takes the same two inputs but
 * calls createViewModel to get a CDJournalColorSource.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalNewsFragment;
import jp.wellavio.fidata.feature.main.cdjournal.NewsViewModel;

public final class CdJournalItemFactory2 implements Factory<NewsViewModel> {
  private final Provider<CDJournalNewsFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public CdJournalItemFactory2(Provider<CDJournalNewsFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public NewsViewModel get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static CdJournalItemFactory2 create(Provider<CDJournalNewsFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new CdJournalItemFactory2(delegateProvider, dependencyProvider);
  }

  public static NewsViewModel provide(CDJournalNewsFragment delegate,
      MapViewModelFactory dependency) {
    NewsViewModel viewModel = CdJournalFactory3.createSecondaryViewModel(delegate, dependency);
    // A null view model from the helper stops here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
