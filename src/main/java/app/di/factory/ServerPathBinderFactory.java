/*
 * Binds the server-path fragment itself as ServerPathView: each get() takes the fragment from its
 * provider, and provide returns that object under the view type after a null check.
 */
package app.di.factory;

import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathFragment;
import jp.wellavio.fidata.feature.main.leftpane.serverpath.ServerPathView;

public final class ServerPathBinderFactory implements Factory<ServerPathView> {
  private final Provider<ServerPathFragment> serverPathProvider;

  public ServerPathBinderFactory(Provider<ServerPathFragment> serverPathProvider) {
    this.serverPathProvider = serverPathProvider;
  }

  @Override
  public ServerPathView get() {
    return provide(serverPathProvider.get());
  }

  public static ServerPathBinderFactory create(Provider<ServerPathFragment> serverPathProvider) {
    return new ServerPathBinderFactory(serverPathProvider);
  }

  public static ServerPathView provide(ServerPathFragment fragment) {
    ServerPathViewModels.castServerPathView(fragment);
    // A null fragment stops here with a NullPointerException; a fragment lacking ServerPathView
    // would instead throw a ClassCastException at the cast.
    dagger.internal.Preconditions.checkNotNull(fragment);
    // The fragment itself is bound as the view.
    return (ServerPathView) fragment;
  }
}
