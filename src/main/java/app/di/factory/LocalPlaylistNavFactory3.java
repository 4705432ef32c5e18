package app.di.factory;

import androidx.lifecycle.y;
import dagger.internal.Factory;
import g.c.h_2;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistsViewModel;

/**
 * Supplies LocalPlaylistsViewModel from the nav fragment and a y.b. Most siblings here take a
 * MapViewModelFactory instead.
 */
public final class LocalPlaylistNavFactory3 implements Factory<LocalPlaylistsViewModel> {
  private final Provider<LocalPlaylistNavFragment> delegateProvider;

  private final Provider<y.b> factoryProvider;

  public LocalPlaylistNavFactory3(Provider<LocalPlaylistNavFragment> delegateProvider,
      Provider<y.b> factoryProvider) {
    this.delegateProvider = delegateProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public LocalPlaylistsViewModel get() {
    // The fragment is resolved before the y.b. Both providers are read on every call.
    return provide(delegateProvider.get(), factoryProvider.get());
  }

  public static LocalPlaylistNavFactory3 create(
      Provider<LocalPlaylistNavFragment> delegateProvider, Provider<y.b> factoryProvider) {
    return new LocalPlaylistNavFactory3(delegateProvider, factoryProvider);
  }

  /**
   * Static so a caller that already holds both values can skip the providers.
   */
  public static LocalPlaylistsViewModel provide(LocalPlaylistNavFragment delegate, y.b factory) {
    LocalPlaylistsViewModel viewModel = LocalPlaylistNavFactory.createViewModel(delegate, factory);
    h_2.e(viewModel);
    return viewModel;
  }
}
