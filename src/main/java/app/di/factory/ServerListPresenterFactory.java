/*
 * Supplies the server-list AppThemeViewModel by calling
 * ServerListContentsFragmentViewModels.serverContentsViewModel with the fragment and a
 * MapViewModelFactory. This type comes from the serverlistcontents package, not the large player's
 * type of the same simple name. get() resolves both providers on every call and delegates to the
 * static provideInstance.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment;

public final class ServerListPresenterFactory implements Factory<AppThemeViewModel> {
  private final Provider<ServerListContentsFragment> fragmentProvider;

  private final Provider<MapViewModelFactory> viewModelFactoryProvider;

  public ServerListPresenterFactory(Provider<ServerListContentsFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.fragmentProvider = fragmentProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public AppThemeViewModel get() {
    // Each request rebuilds through the helper; this class keeps no instance.
    return provideInstance(fragmentProvider.get(), viewModelFactoryProvider.get());
  }

  public static ServerListPresenterFactory create(
      Provider<ServerListContentsFragment> fragmentProvider,
      Provider<MapViewModelFactory> viewModelFactoryProvider) {
    // Holds the providers; the fragment is resolved only in get().
    return new ServerListPresenterFactory(fragmentProvider, viewModelFactoryProvider);
  }

  public static AppThemeViewModel provideInstance(ServerListContentsFragment fragment,
      MapViewModelFactory viewModelFactory) {
    AppThemeViewModel viewModel = ServerListContentsFragmentViewModels.serverContentsViewModel(fragment, viewModelFactory);
    // A null view model throws NullPointerException here instead of being injected.
    Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
