package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailContract;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;

/**
 * Supplies a ServerSelectDetailContract from createServerSelectDetailPresenter.
 * ServerSelectDetailFactory uses the same inputs but returns ServerSelectActions.
 */
public final class ServerSelectDetailAltFactory implements g.c.d_2<ServerSelectDetailContract> {
  private final i.a.a<ServerSelectDetailFragment> detailProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public ServerSelectDetailAltFactory(i.a.a<ServerSelectDetailFragment> detailProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.detailProvider = detailProvider;
    this.componentProvider = componentProvider;
  }

  public static ServerSelectDetailAltFactory create(i.a.a<ServerSelectDetailFragment> detailProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new ServerSelectDetailAltFactory(detailProvider, componentProvider);
  }

  /**
   * Static, so the value can be built without a factory instance. The result passes through
   * g.c.h_2.e, and the same reference is returned.
   */
  public static ServerSelectDetailContract provide(
      ServerSelectDetailFragment serverSelectDetailFragment, MapViewModelFactory map_) {
    ServerSelectDetailContract contract =
        ServerSelectDetailFactories.createServerSelectDetailPresenter(serverSelectDetailFragment, map_);
    g.c.h_2.e(contract);
    return contract;
  }

  @Override
  public ServerSelectDetailContract get() {
    return provide(detailProvider.get(), componentProvider.get());
  }
}
