/*
 * Fills three fields of a LargePlayerFragment: two Lazy presenters and a MainScreenView.
 */
package jp.wellavio.fidata.feature.main.largeplayer;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.MainView;
import jp.wellavio.fidata.feature.main.MainScreenView;

public final class LargePlayerMembersInjector {

  /**
   * Fills lazyPresenter, whose presenter is built only on first get.
   */
  public static void injectQueue(LargePlayerFragment instance,
      Lazy<LargePlayerPresenter> lazyPresenter) {
    instance.lazyPresenter = lazyPresenter;
  }

  /**
   * Fills lazyMainPresenter with a Lazy MainView.
   */
  public static void injectPresenter(LargePlayerFragment instance,
      Lazy<MainView> lazyMainPresenter) {
    instance.lazyMainPresenter = lazyMainPresenter;
  }

  public static void injectFidataControl(LargePlayerFragment lardPlayerFragment,
      MainScreenView mainView) {
    lardPlayerFragment.mainView = mainView;
  }

}
