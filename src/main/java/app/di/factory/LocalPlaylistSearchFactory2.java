package app.di.factory;

import androidx.lifecycle.y;
import dagger.internal.Factory;
import g.c.h_2;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SearchViewModel;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistFragment;

/**
 * Supplies SearchViewModel for SmartPlaylistFragment using a y.b rather than MapViewModelFactory,
 * like LocalPlaylistNavFactory3.
 */
public final class LocalPlaylistSearchFactory2 implements Factory<SearchViewModel> {
  private final Provider<SmartPlaylistFragment> delegateProvider;

  private final Provider<y.b> factoryProvider;

  public LocalPlaylistSearchFactory2(Provider<SmartPlaylistFragment> delegateProvider,
      Provider<y.b> factoryProvider) {
    this.delegateProvider = delegateProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public SearchViewModel get() {
    // The fragment is resolved before the y.b. Both providers are read on every call.
    return provide(delegateProvider.get(), factoryProvider.get());
  }

  public static LocalPlaylistSearchFactory2 create(Provider<SmartPlaylistFragment> delegateProvider,
      Provider<y.b> factoryProvider) {
    return new LocalPlaylistSearchFactory2(delegateProvider, factoryProvider);
  }

  public static SearchViewModel provide(SmartPlaylistFragment delegate, y.b factory) {
    SearchViewModel viewModel = LocalPlaylistSearchFactory.createViewModel(delegate, factory);
    h_2.e(viewModel);
    return viewModel;
  }
}
