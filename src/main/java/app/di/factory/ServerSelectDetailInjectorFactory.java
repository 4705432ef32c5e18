package app.di.factory;

import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailView;

/**
 * Supplies the ServerSelectDetailFragment itself as ServerSelectDetailView, reading the provider
 * again on every get().
 */
public final class ServerSelectDetailInjectorFactory
    implements g.c.d_2<ServerSelectDetailView> {
  private final i.a.a<ServerSelectDetailFragment> presenterProvider;

  public ServerSelectDetailInjectorFactory(
      i.a.a<ServerSelectDetailFragment> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public ServerSelectDetailView get() {
    return proxyAsServerSelectDetailHost(presenterProvider.get());
  }

  public static ServerSelectDetailInjectorFactory create(
      i.a.a<ServerSelectDetailFragment> presenterProvider) {
    return new ServerSelectDetailInjectorFactory(presenterProvider);
  }

  /**
   * The value returned by provideServerSelectDetailView is dropped. Only the fragment reference is
   * returned.
   */
  public static ServerSelectDetailView proxyAsServerSelectDetailHost(
      ServerSelectDetailFragment presenter) {
    // The fragment itself serves as the binding.
    ServerSelectDetailFactories.provideServerSelectDetailView(presenter);
    g.c.h_2.e(presenter);
    // Throws ClassCastException unless the fragment implements ServerSelectDetailView.
    return (ServerSelectDetailView) presenter;
  }
}
