/*
 * Supplies ServerSelectDetailView by calling ServerSelectDetailFactories.asServerSelectDetailHost
 * with the ServerSelectDetailFragment from its provider and then returning that same fragment cast
 * to ServerSelectDetailView.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailFragment;
import jp.wellavio.fidata.feature.main.serverselectdetail.ServerSelectDetailView;

public final class ServerSelectDetailInjectorFactory
    implements dagger.internal.Factory<ServerSelectDetailView> {
  private final javax.inject.Provider<ServerSelectDetailFragment> presenterProvider;

  public ServerSelectDetailInjectorFactory(
      javax.inject.Provider<ServerSelectDetailFragment> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  @Override
  public ServerSelectDetailView get() {
    // The fragment is fetched once per call and used both for the host call and as the return
    // value.
    return proxyAsServerSelectDetailHost(presenterProvider.get());
  }

  public static ServerSelectDetailInjectorFactory create(
      javax.inject.Provider<ServerSelectDetailFragment> presenterProvider) {
    return new ServerSelectDetailInjectorFactory(presenterProvider);
  }

  /**
   * The value returned by asServerSelectDetailHost is dropped. Only the fragment reference is
   * returned.
   */
  public static ServerSelectDetailView proxyAsServerSelectDetailHost(
      ServerSelectDetailFragment presenter) {
    // The fragment itself serves as the binding.
    ServerSelectDetailFactories.asServerSelectDetailHost(presenter);
    // The null check comes after asServerSelectDetailHost has already received the fragment; a
    // null fragment ends in NullPointerException here if that call returns.
    dagger.internal.Preconditions.checkNotNull(presenter);
    // ClassCastException if the fragment does not implement ServerSelectDetailView.
    return (ServerSelectDetailView) presenter;
  }
}
