/*
 * Supplies a CDJournalColorSource built from the journal fragment and a MapViewModelFactory
 * through CdJournalFragmentBinder.createJournalViewModel. Each get() resolves both providers again
 * and delegates to the static provideInstance, which can also be called directly.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalColorSource;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalFragment;

public final class CdJournalPresenterFactory2 implements Factory<CDJournalColorSource> {
  private final Provider<CDJournalFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelsFactoryProvider;

  public CdJournalPresenterFactory2(Provider<CDJournalFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelsFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelsFactoryProvider = viewModelsFactoryProvider;
  }

  @Override
  public CDJournalColorSource get() {
    // Nothing is cached here, so repeated get() calls invoke the binder again, and any reuse
    // depends on the binder and the providers.
    return provideInstance(fragmentProvider.get(), viewModelsFactoryProvider.get());
  }

  public static CdJournalPresenterFactory2 create(Provider<CDJournalFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelsFactoryProvider) {
    return new CdJournalPresenterFactory2(fragmentProvider, viewModelsFactoryProvider);
  }

  public static CDJournalColorSource provideInstance(CDJournalFragment fragment,
      MapViewModelFactory viewModelsFactory) {
    CDJournalColorSource viewModel = CdJournalFragmentBinder.createJournalViewModel(fragment, viewModelsFactory);
    // A null from the binder ends in NullPointerException here rather than a null injection.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
