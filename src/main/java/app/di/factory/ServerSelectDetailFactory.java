/*
 * Supplies ServerSelectActions for ServerSelectDetailFragment. get fetches the fragment and the
 * MapViewModelFactory from their providers each time and delegates to the static provide. provide
 * obtains the value from ServerSelectDetailFactories.createServerSelectDetailViewModel.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectActions;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

public final class ServerSelectDetailFactory implements dagger.internal.Factory<ServerSelectActions> {
  private final javax.inject.Provider<ServerSelectDetailFragment> detailProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public ServerSelectDetailFactory(javax.inject.Provider<ServerSelectDetailFragment> detailProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.detailProvider = detailProvider;
    this.componentProvider = componentProvider;
  }

  public static ServerSelectDetailFactory create(javax.inject.Provider<ServerSelectDetailFragment> detailProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new ServerSelectDetailFactory(detailProvider, componentProvider);
  }

  /**
   * Can be called directly with ready instances. checkNotNull throws NullPointerException if the
   * helper yields null, so a null ServerSelectActions is never returned.
   */
  public static ServerSelectActions provide(ServerSelectDetailFragment serverSelectDetailFragment,
      MapViewModelFactory map_) {
    ServerSelectActions serverSelectActions =
        ServerSelectDetailFactories.createServerSelectDetailViewModel(serverSelectDetailFragment, map_);
    dagger.internal.Preconditions.checkNotNull(serverSelectActions);
    return serverSelectActions;
  }

  /**
   * Every call resolves both providers and calls the helper again, because this class keeps no
   * result.
   */
  @Override
  public ServerSelectActions get() {
    return provide(detailProvider.get(), componentProvider.get());
  }
}
