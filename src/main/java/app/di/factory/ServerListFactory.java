/*
 * Supplies a GridScaleViewModel for a ServerListContentsFragment by passing the fragment and a
 * MapViewModelFactory to ServerListContentsFragmentViewModels.serverDetailViewModel. get()
 * resolves both providers each time and hands them to the static provideInstance. The same helper
 * class also backs this fragment's AppThemeViewModel factory, through a different method.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.GridScaleViewModel;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment;

public final class ServerListFactory implements Factory<GridScaleViewModel> {
  private final Provider<ServerListContentsFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public ServerListFactory(Provider<ServerListContentsFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public GridScaleViewModel get() {
    // No caching: each call runs the builder again.
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static ServerListFactory create(Provider<ServerListContentsFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Wraps the providers without resolving them.
    return new ServerListFactory(fragmentProvider, viewModelFactoryProvider);
  }

  public static GridScaleViewModel provideInstance(ServerListContentsFragment fragment,
      MapViewModelFactory viewModelFactory) {
    GridScaleViewModel viewModel = ServerListContentsFragmentViewModels.serverDetailViewModel(fragment, viewModelFactory);
    // Throws NullPointerException here if serverDetailViewModel yields null; a non-null result is
    // returned as is.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
