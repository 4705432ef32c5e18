package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerListContract;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

/**
 * Supplies ServerListContract from the fragment and MapViewModelFactory. Nothing is cached, so
 * every get() reads both providers and builds again.
 */
public final class ServerSelectDetailAltFactory2 implements g.c.d_2<ServerListContract> {
  private final i.a.a<ServerSelectDetailFragment> presenterProvider;

  private final i.a.a<MapViewModelFactory> viewModelFactoryProvider;

  public ServerSelectDetailAltFactory2(i.a.a<ServerSelectDetailFragment> presenterProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ServerListContract get() {
    // Java evaluates arguments left to right, so the fragment provider is read before the view
    // model factory provider.
    return proxyCreateServerSelectDetailAdapter(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Stores the providers unchecked. A null provider fails with NullPointerException only when
   * get() runs.
   */
  public static ServerSelectDetailAltFactory2 create(
      i.a.a<ServerSelectDetailFragment> presenterProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    return new ServerSelectDetailAltFactory2(presenterProvider, viewModelFactoryProvider);
  }

  /**
   * Static, so code already holding both objects can build without a factory instance.
   */
  public static ServerListContract proxyCreateServerSelectDetailAdapter(
      ServerSelectDetailFragment presenter, MapViewModelFactory viewModelFactory) {
    ServerListContract contract =
        ServerSelectDetailFactories.createServerSelectDetailAdapter(presenter, viewModelFactory);
    g.c.h_2.e(contract);
    return contract;
  }
}
