/*
 * Binds a ServerSelectFragment as the ServerSelectView. get() fetches the fragment, and
 * provideServerSelect passes it to ServerSelectProviders.attachServerSelectFragment, null-checks
 * it and returns the same object cast to ServerSelectView.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment;
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectView;

public final class ServerSelectProviders_ProvideServerSelectFactory
    implements dagger.internal.Factory<ServerSelectView> {
  private final javax.inject.Provider<ServerSelectFragment> serverSelectProvider;

  public ServerSelectProviders_ProvideServerSelectFactory(
      javax.inject.Provider<ServerSelectFragment> serverSelectProvider) {
    this.serverSelectProvider = serverSelectProvider;
  }

  @Override
  public ServerSelectView get() {
    return provideServerSelect(serverSelectProvider.get());
  }

  public static ServerSelectProviders_ProvideServerSelectFactory create(
      javax.inject.Provider<ServerSelectFragment> serverSelectProvider) {
    return new ServerSelectProviders_ProvideServerSelectFactory(serverSelectProvider);
  }

  public static ServerSelectView provideServerSelect(ServerSelectFragment serverSelect) {
    // The fragment itself is bound as the view
    ServerSelectProviders.attachServerSelectFragment(serverSelect);
    // Comes after attachServerSelectFragment, which therefore gets the fragment unchecked; a null
    // fragment fails here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(serverSelect);
    // Throws ClassCastException if the fragment does not implement ServerSelectView.
    return (ServerSelectView) serverSelect;
  }
}
