/*
 * Fills two fields of a ContentsListFragment: a Lazy presenter, built on first get, and a
 * MainScreenView.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.MainScreenView;

public final class ContentsListMembersInjector {
  public static void injectPresenter(ContentsListFragment instance,
      Lazy<ContentsListPresenter> lazyPresenter) {
    instance.lazyPresenter = lazyPresenter;
  }

  /**
   * Despite its name, this stores a MainScreenView.
   */
  public static void injectFidataControl(ContentsListFragment contentsListFragment,
      MainScreenView mainView) {
    contentsListFragment.mainView = mainView;
  }
}
