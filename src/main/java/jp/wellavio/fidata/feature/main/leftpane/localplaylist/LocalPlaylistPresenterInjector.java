/*
 * Static setters that write injected values into a LocalPlaylistFragment, one field per method,
 * with no validation and no required call order.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.MainScreenView;

public final class LocalPlaylistPresenterInjector {
  public static void setDelegate(LocalPlaylistFragment object,
      LocalPlaylistAnimation animation) {
    object.animation = animation;
  }

  public static void setEnabled(LocalPlaylistFragment object, boolean withEnterAnimation) {
    // The flag is copied as given; this setter keeps no default of its own.
    object.withEnterAnimation = withEnterAnimation;
  }

  public static void setItemsProvider(LocalPlaylistFragment object,
      Lazy<LocalPlaylistPresenter> lazyPresenter) {
    object.lazyPresenter = lazyPresenter;
  }

  public static void setViewDelegate(LocalPlaylistFragment object, MainScreenView mainView) {
    object.mainView = mainView;
  }
}
