package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents.ServerListView;

/**
 * Needs only the fragment, because asServerListContentsFragment takes no MapViewModelFactory.
 */
public final class ServerListContentsFactory implements g.c.d_2<ServerListView> {
  private final i.a.a<ServerListContentsFragment> serverListProvider;

  public ServerListContentsFactory(i.a.a<ServerListContentsFragment> serverListProvider) {
    this.serverListProvider = serverListProvider;
  }

  @Override
  public ServerListView get() {
    // Reads the provider on every call and caches nothing.
    return proxyProvideServerListContents(serverListProvider.get());
  }

  public static ServerListContentsFactory create(
      i.a.a<ServerListContentsFragment> serverListProvider) {
    return new ServerListContentsFactory(serverListProvider);
  }

  public static ServerListView proxyProvideServerListContents(ServerListContentsFragment arg) {
    // The view passes through g.c.h_2.e before it is returned.
    ServerListView view = ServerListContentsFragmentViewModels.asServerListContentsFragment(arg);
    g.c.h_2.e(view);
    return view;
  }
}
