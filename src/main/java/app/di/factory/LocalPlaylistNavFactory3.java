/*
 * Builds a LocalPlaylistsViewModel on demand for the local playlist nav fragment. get() resolves
 * the fragment and a ViewModelProvider.Factory, then provide() hands both to
 * LocalPlaylistNavFactory.createViewModel and returns the result once it is known to be non-null.
 * LocalPlaylistNavProvider uses the same fragment provider type but asks LocalPlaylistNavFactory
 * for the adapter instead.
 */
package app.di.factory;

import androidx.lifecycle.ViewModelProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistNavFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.nav.LocalPlaylistsViewModel;

/**
 * Supplies LocalPlaylistsViewModel from the nav fragment and a ViewModelProvider.Factory. Most siblings here take a
 * MapViewModelFactory instead.
 */
public final class LocalPlaylistNavFactory3 implements Factory<LocalPlaylistsViewModel> {
  private final Provider<LocalPlaylistNavFragment> delegateProvider;

  /**
   * Typed to the androidx ViewModelProvider.Factory interface, so any implementation bound to that
   * type can be supplied here.
   */
  private final Provider<ViewModelProvider.Factory> factoryProvider;

  public LocalPlaylistNavFactory3(Provider<LocalPlaylistNavFragment> delegateProvider,
      Provider<ViewModelProvider.Factory> factoryProvider) {
    this.delegateProvider = delegateProvider;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public LocalPlaylistsViewModel get() {
    // The fragment is resolved before the ViewModelProvider.Factory. Both providers are read on every call.
    return provide(delegateProvider.get(), factoryProvider.get());
  }

  public static LocalPlaylistNavFactory3 create(
      Provider<LocalPlaylistNavFragment> delegateProvider, Provider<ViewModelProvider.Factory> factoryProvider) {
    return new LocalPlaylistNavFactory3(delegateProvider, factoryProvider);
  }

  public static LocalPlaylistsViewModel provide(LocalPlaylistNavFragment delegate, ViewModelProvider.Factory factory) {
    LocalPlaylistsViewModel viewModel = LocalPlaylistNavFactory.createViewModel(delegate, factory);
    // Throws NullPointerException here if createViewModel returns null.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
