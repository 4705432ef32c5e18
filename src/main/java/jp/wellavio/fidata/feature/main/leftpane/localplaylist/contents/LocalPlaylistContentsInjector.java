/*
 * Static setters that assign injected values to fields of a LocalPlaylistItemListFragment. Each
 * method writes exactly one field and nothing here resolves the Lazy or checks for null.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.MainScreenView;

public final class LocalPlaylistContentsInjector {
  public static void setDataSource(LocalPlaylistItemListFragment object,
      LocalPlaylistAdapter adapter) {
    object.adapter = adapter;
  }

  public static void setItemsProvider(LocalPlaylistItemListFragment object,
      Lazy<LocalPlaylistContentsView> lazyPresenter) {
    object.lazyPresenter = lazyPresenter;
  }

  public static void setSelector(LocalPlaylistItemListFragment object,
      PlaylistContentsContract.PlaylistContentsMode selector) {
    // The mode value is stored in the listMode field.
    object.listMode = selector;
  }

  public static void setViewDelegate(LocalPlaylistItemListFragment object, MainScreenView mainView) {
    object.mainView = mainView;
  }
}
