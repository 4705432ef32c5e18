/*
 * Supplies ServerListActions by passing the ServerSelectDetailFragment and MapViewModelFactory
 * from its providers to ServerSelectDetailFactories.createServerSelectDetailHelper and returning
 * what it produces once non-null.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerListActions;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

public final class ServerSelectDetailFactory2 implements dagger.internal.Factory<ServerListActions> {
  private final javax.inject.Provider<ServerSelectDetailFragment> presenterProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  /**
   * Stores the providers only; resolving them is deferred to get().
   */
  public ServerSelectDetailFactory2(javax.inject.Provider<ServerSelectDetailFragment> presenterProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.presenterProvider = presenterProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ServerListActions get() {
    // Fragment first, factory second, fetched anew each time, so every call runs the helper method
    // again.
    return proxyCreateServerSelectDetailHelper(presenterProvider.get(), viewModelFactoryProvider.get());
  }

  public static ServerSelectDetailFactory2 create(
      javax.inject.Provider<ServerSelectDetailFragment> presenterProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new ServerSelectDetailFactory2(presenterProvider, viewModelFactoryProvider);
  }

  public static ServerListActions proxyCreateServerSelectDetailHelper(
      ServerSelectDetailFragment presenter, MapViewModelFactory viewModelFactory) {
    // The helper's result is returned as is, without a cast, unlike
    // ServerSelectDetailInjectorFactory, which casts the fragment.
    ServerListActions actions =
        ServerSelectDetailFactories.createServerSelectDetailHelper(presenter, viewModelFactory);
    // NullPointerException on a null result.
    dagger.internal.Preconditions.checkNotNull(actions);
    return actions;
  }
}
