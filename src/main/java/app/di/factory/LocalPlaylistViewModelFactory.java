/*
 * Supplies LocalPlaylistViewModel by handing the LocalPlaylistFragment and view model factory from
 * its providers to LocalPlaylistFactories.createViewModel and returning the result once it has
 * passed a null check.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel;

/**
 * Supplies LocalPlaylistViewModel. Unlike the other factories here, the view model factory it
 * takes is androidx.lifecycle.ViewModelProvider.Factory, not MapViewModelFactory.
 */
public final class LocalPlaylistViewModelFactory implements dagger.internal.Factory<LocalPlaylistViewModel> {
  private final javax.inject.Provider<LocalPlaylistFragment> presenterProvider;

  /**
   * Dagger resolves this by the exact key ViewModelProvider.Factory, so the graph needs a binding
   * for that type itself.
   */
  private final javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider;

  public LocalPlaylistViewModelFactory(javax.inject.Provider<LocalPlaylistFragment> presenterProvider, javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public LocalPlaylistViewModel get() {
    // The fragment is fetched before the factory; each get() builds anew through createViewModel,
    // with no caching in this class.
    return proxyCreateViewModel(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  public static LocalPlaylistViewModelFactory create(
      javax.inject.Provider<LocalPlaylistFragment> presenterProvider, javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new LocalPlaylistViewModelFactory(presenterProvider, viewModelFactoryProvider);
  }

  public static LocalPlaylistViewModel proxyCreateViewModel(LocalPlaylistFragment presenter,
      androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
    LocalPlaylistViewModel viewModel = LocalPlaylistFactories.createViewModel(presenter, viewModelFactory);
    // Throws NullPointerException if createViewModel yields null, so a null never reaches the
    // caller.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
