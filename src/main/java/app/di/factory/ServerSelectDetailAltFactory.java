/*
 * Supplies the ServerSelectDetailContract for ServerSelectDetailFragment, built by
 * ServerSelectDetailFactories.createServerSelectDetailPresenter. It takes the same fragment and
 * MapViewModelFactory inputs as ServerSelectDetailFactory, which builds ServerSelectActions from
 * that pair through a different helper.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailContract;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

public final class ServerSelectDetailAltFactory implements dagger.internal.Factory<ServerSelectDetailContract> {
  /**
   * Read on every get together with componentProvider. Results are not stored, so each get call
   * invokes the helper again.
   */
  private final javax.inject.Provider<ServerSelectDetailFragment> detailProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public ServerSelectDetailAltFactory(javax.inject.Provider<ServerSelectDetailFragment> detailProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.detailProvider = detailProvider;
    this.componentProvider = componentProvider;
  }

  public static ServerSelectDetailAltFactory create(javax.inject.Provider<ServerSelectDetailFragment> detailProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new ServerSelectDetailAltFactory(detailProvider, componentProvider);
  }

  /**
   * Static, so the value can be built without a factory instance. The result passes through
   * Preconditions.checkNotNull, and the same reference is returned.
   */
  public static ServerSelectDetailContract provide(
      ServerSelectDetailFragment serverSelectDetailFragment, MapViewModelFactory map_) {
    ServerSelectDetailContract contract =
        ServerSelectDetailFactories.createServerSelectDetailPresenter(serverSelectDetailFragment, map_);
    dagger.internal.Preconditions.checkNotNull(contract);
    return contract;
  }

  /**
   * Arguments are evaluated left to right, so the fragment provider is queried before the
   * MapViewModelFactory provider.
   */
  @Override
  public ServerSelectDetailContract get() {
    return provide(detailProvider.get(), componentProvider.get());
  }
}
