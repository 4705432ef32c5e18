/*
 * Supplies a CDJournalDetailSource by resolving the journal fragment and a MapViewModelFactory
 * from providers and passing both to CdJournalFragmentBinder.createJournalDetailViewModel. get()
 * resolves them on every call. The static provideInstance holds the build step, so callers that
 * already have both objects can skip the providers.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalDetailSource;
import jp.wellavio.fidata.feature.main.cdjournal.CDJournalFragment;

public final class CDJournalItemFactory implements Factory<CDJournalDetailSource> {
  private final Provider<CDJournalFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelsFactoryProvider;

  public CDJournalItemFactory(Provider<CDJournalFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelsFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelsFactoryProvider = viewModelsFactoryProvider;
  }

  @Override
  public CDJournalDetailSource get() {
    return provideInstance(fragmentProvider.get(), viewModelsFactoryProvider.get());
  }

  public static CDJournalItemFactory create(Provider<CDJournalFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelsFactoryProvider) {
    // Only wraps the providers; nothing is resolved until get() runs.
    return new CDJournalItemFactory(fragmentProvider, viewModelsFactoryProvider);
  }

  public static CDJournalDetailSource provideInstance(CDJournalFragment fragment,
      MapViewModelFactory viewModelsFactory) {
    CDJournalDetailSource viewModel = CdJournalFragmentBinder.createJournalDetailViewModel(fragment, viewModelsFactory);
    // Dagger's checkNotNull throws NullPointerException when the binder returns null, so null
    // never reaches the injection site.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
