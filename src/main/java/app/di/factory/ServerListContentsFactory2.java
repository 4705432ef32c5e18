package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListProvider;

/**
 * Supplies ServerListProvider for a ServerListContentsFragment, built by
 * ServerListContentsFragmentViewModels.serverListViewModel with a MapViewModelFactory.
 */
public final class ServerListContentsFactory2 implements g.c.d_2<ServerListProvider> {
  private final i.a.a<ServerListContentsFragment> contentsProvider;

  private final i.a.a<MapViewModelFactory> dependenciesProvider;

  public ServerListContentsFactory2(
      i.a.a<ServerListContentsFragment> contentsProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    this.contentsProvider = contentsProvider;
    this.dependenciesProvider = dependenciesProvider;
  }

  @Override
  public ServerListProvider get() {
    // The fragment is resolved before the dependencies, both again on each call, so this class
    // caches nothing.
    return provideServerListContents(contentsProvider.get(), dependenciesProvider.get());
  }

  public static ServerListContentsFactory2 create(
      i.a.a<ServerListContentsFragment> contentsProvider,
      i.a.a<MapViewModelFactory> dependenciesProvider) {
    return new ServerListContentsFactory2(contentsProvider, dependenciesProvider);
  }

  /**
   * Static so callers holding both values can build the provider without a factory instance.
   */
  public static ServerListProvider provideServerListContents(
      ServerListContentsFragment contents, MapViewModelFactory dependencies) {
    ServerListProvider viewModel =
        ServerListContentsFragmentViewModels.serverListViewModel(contents, dependencies);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
}
