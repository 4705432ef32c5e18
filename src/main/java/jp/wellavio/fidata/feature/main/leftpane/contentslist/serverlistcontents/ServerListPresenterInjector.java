/*
 * Static setters that assign injected values to fields of a ServerListContentsFragment, one field
 * per method, with no checks or ordering between them.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.serverlistcontents;

import dagger.Lazy;

import jp.wellavio.fidata.autocolumngrid.AutoColumnGridLayoutManager;
import jp.wellavio.fidata.feature.main.MainScreenView;

public final class ServerListPresenterInjector {
  public static void setLayoutCallback(ServerListContentsFragment object,
      AutoColumnGridLayoutManager.GridConfig autoColumnGridConfig) {
    // The grid config object is stored as given, so the fragment and the caller refer to the same
    // instance.
    object.autoColumnGridConfig = autoColumnGridConfig;
  }

  public static void setContentsListProvider(ServerListContentsFragment object,
      Lazy<ServerListContentsPresenter> lazyPresenter) {
    object.lazyPresenter = lazyPresenter;
  }

  public static void setViewDelegate(ServerListContentsFragment object, MainScreenView mainView) {
    object.mainView = mainView;
  }
}
