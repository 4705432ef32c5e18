/*
 * Supplies the ServerListView for the server list within the left pane's contents list by passing
 * the provided ServerListContentsFragment to
 * ServerListContentsFragmentViewModels.asServerListContentsFragment. Only the fragment is needed,
 * so there is a single provider field.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListView;

public final class ServerListContentsFactory implements dagger.internal.Factory<ServerListView> {
  private final javax.inject.Provider<ServerListContentsFragment> serverListProvider;

  public ServerListContentsFactory(javax.inject.Provider<ServerListContentsFragment> serverListProvider) {
    this.serverListProvider = serverListProvider;
  }

  @Override
  public ServerListView get() {
    return proxyProvideServerListContents(serverListProvider.get());
  }

  public static ServerListContentsFactory create(
      javax.inject.Provider<ServerListContentsFragment> serverListProvider) {
    return new ServerListContentsFactory(serverListProvider);
  }

  /**
   * Runs the helper on a fragment already in hand, skipping the provider.
   */
  public static ServerListView proxyProvideServerListContents(ServerListContentsFragment arg) {
    ServerListView view = ServerListContentsFragmentViewModels.asServerListContentsFragment(arg);
    // A null view throws NullPointerException, so get() never returns null.
    dagger.internal.Preconditions.checkNotNull(view);
    return view;
  }
}
