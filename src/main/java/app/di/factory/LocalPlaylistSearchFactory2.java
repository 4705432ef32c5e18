/*
 * Supplies a SearchViewModel to the smart playlist fragment on request. get() resolves the
 * SmartPlaylistFragment and the factory, and provide() builds the model through
 * LocalPlaylistSearchFactory.createViewModel, refusing a null result. The static provide() and
 * create() mirror the instance path, so the model can also be built from values already in hand.
 */
package app.di.factory;

import androidx.lifecycle.ViewModelProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SearchViewModel;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistFragment;

/**
 * Supplies SearchViewModel for SmartPlaylistFragment using a ViewModelProvider.Factory rather than MapViewModelFactory,
 * like LocalPlaylistNavFactory3.
 */
public final class LocalPlaylistSearchFactory2 implements Factory<SearchViewModel> {
  private final Provider<SmartPlaylistFragment> delegateProvider;

  /**
   * Holds the provider rather than a factory instance, so each get() receives whatever the
   * provider returns at that moment.
   */
  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public LocalPlaylistSearchFactory2(Provider<SmartPlaylistFragment> delegateProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.delegateProvider = delegateProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public SearchViewModel get() {
    // The fragment is resolved before the ViewModelProvider.Factory. Both providers are read on every call.
    return provide(delegateProvider.get(), factoryProvider.get());
  }

  public static LocalPlaylistSearchFactory2 create(Provider<SmartPlaylistFragment> delegateProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    return new LocalPlaylistSearchFactory2(delegateProvider, factoryProvider);
  }

  public static SearchViewModel provide(SmartPlaylistFragment delegate, ViewModelProvider.Factory factory) {
    SearchViewModel viewModel = LocalPlaylistSearchFactory.createViewModel(delegate, factory);
    // Turns a null helper result into a NullPointerException.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
