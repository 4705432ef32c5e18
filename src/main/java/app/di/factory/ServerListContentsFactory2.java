/*
 * Dagger factory for ServerListProvider. get() fetches a ServerListContentsFragment and a
 * MapViewModelFactory from their providers and passes both to
 * ServerListContentsFragmentViewModels.serverListViewModel. DeviceNameFactory uses the same helper
 * class to derive a label from a Context.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider;

public final class ServerListContentsFactory2 implements dagger.internal.Factory<ServerListProvider> {
  private final javax.inject.Provider<ServerListContentsFragment> contentsProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependenciesProvider;

  public ServerListContentsFactory2(
      javax.inject.Provider<ServerListContentsFragment> contentsProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    this.contentsProvider = contentsProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public ServerListProvider get() {
    // Both providers are queried, contents fragment first, on every call; this class caches
    // nothing.
    return provideServerListContents(contentsProvider.get(), dependenciesProvider.get());
  }

  public static ServerListContentsFactory2 create(
      javax.inject.Provider<ServerListContentsFragment> contentsProvider,
      javax.inject.Provider<MapViewModelFactory> dependenciesProvider) {
    return new ServerListContentsFactory2(contentsProvider, dependenciesProvider);
  }

  public static ServerListProvider provideServerListContents(
      ServerListContentsFragment contents, MapViewModelFactory dependencies) {
    ServerListProvider viewModel =
        ServerListContentsFragmentViewModels.serverListViewModel(contents, dependencies);
    // A null from the helper stops here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
