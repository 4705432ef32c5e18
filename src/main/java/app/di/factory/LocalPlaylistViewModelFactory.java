package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.LocalPlaylistViewModel;

/**
 * Supplies LocalPlaylistViewModel. Unlike the other factories here, the view model factory it
 * takes is androidx.lifecycle.y.b, not MapViewModelFactory.
 */
public final class LocalPlaylistViewModelFactory implements g.c.d_2<LocalPlaylistViewModel> {
  private final i.a.a<LocalPlaylistFragment> presenterProvider;

  private final i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider;

  public LocalPlaylistViewModelFactory(i.a.a<LocalPlaylistFragment> presenterProvider, i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public LocalPlaylistViewModel get() {
    // The fragment provider is read before the view model factory provider, following Java's
    // left-to-right argument order.
    return proxyCreateViewModel(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Stores the providers unchecked. A null provider fails with NullPointerException only when
   * get() runs.
   */
  public static LocalPlaylistViewModelFactory create(
      i.a.a<LocalPlaylistFragment> presenterProvider, i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider) {
    return new LocalPlaylistViewModelFactory(presenterProvider, viewModelFactoryProvider);
  }

  public static LocalPlaylistViewModel proxyCreateViewModel(LocalPlaylistFragment presenter,
      androidx.lifecycle.y.b viewModelFactory) {
    // The same reference passed to g.c.h_2.e is returned.
    LocalPlaylistViewModel viewModel = LocalPlaylistFactories.createViewModel(presenter, viewModelFactory);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
