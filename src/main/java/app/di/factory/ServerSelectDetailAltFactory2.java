/*
 * Supplies ServerListContract by calling
 * ServerSelectDetailFactories.createServerSelectDetailAdapter with the ServerSelectDetailFragment
 * and MapViewModelFactory from its providers and rejecting a null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerListContract;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

/**
 * Shares its inputs with ServerSelectDetailFactory2, which calls createServerSelectDetailHelper
 * for ServerListActions, and with ServerSelectDetailInjectorFactory, which returns the fragment
 * itself.
 */
public final class ServerSelectDetailAltFactory2 implements dagger.internal.Factory<ServerListContract> {
  private final javax.inject.Provider<ServerSelectDetailFragment> presenterProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  public ServerSelectDetailAltFactory2(javax.inject.Provider<ServerSelectDetailFragment> presenterProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ServerListContract get() {
    // Both providers are asked again on every call; this class holds no result.
    return proxyCreateServerSelectDetailAdapter(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Static counterpart of the constructor; it only stores the providers.
   */
  public static ServerSelectDetailAltFactory2 create(
      javax.inject.Provider<ServerSelectDetailFragment> presenterProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new ServerSelectDetailAltFactory2(presenterProvider, viewModelFactoryProvider);
  }

  public static ServerListContract proxyCreateServerSelectDetailAdapter(
      ServerSelectDetailFragment presenter, MapViewModelFactory viewModelFactory) {
    ServerListContract contract =
        ServerSelectDetailFactories.createServerSelectDetailAdapter(presenter, viewModelFactory);
    // Throws NullPointerException if the adapter method returns null.
    dagger.internal.Preconditions.checkNotNull(contract);
    return contract;
  }
}
