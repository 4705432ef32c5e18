package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerListActions;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

/**
 * Supplies ServerListActions built from the fragment and MapViewModelFactory. Nothing is cached,
 * so every get() reads both providers and builds again.
 */
public final class ServerSelectDetailFactory2 implements g.c.d_2<ServerListActions> {
  private final i.a.a<ServerSelectDetailFragment> presenterProvider;

  private final i.a.a<MapViewModelFactory> viewModelFactoryProvider;

  public ServerSelectDetailFactory2(i.a.a<ServerSelectDetailFragment> presenterProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ServerListActions get() {
    // Java evaluates arguments left to right, so the fragment provider is read before the view
    // model factory provider.
    return proxyCreateServerSelectDetailHelper(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Stores the providers unchecked. A null provider fails with NullPointerException only when
   * get() runs.
   */
  public static ServerSelectDetailFactory2 create(
      i.a.a<ServerSelectDetailFragment> presenterProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    return new ServerSelectDetailFactory2(presenterProvider, viewModelFactoryProvider);
  }

  /**
   * Static, so code that already holds both objects can build without a factory instance.
   */
  public static ServerListActions proxyCreateServerSelectDetailHelper(
      ServerSelectDetailFragment presenter, MapViewModelFactory viewModelFactory) {
    ServerListActions actions =
        ServerSelectDetailFactories.createServerSelectDetailHelper(presenter, viewModelFactory);
    g.c.h_2.e(actions);
    return actions;
  }
}
