/*
 * Puts a Lazy SelectedItemControl into a RightPaneFragment, whose object is built only on first
 * get.
 */
package jp.wellavio.fidata.feature.main.rightpanelayout;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.SelectedItemControl;

public final class SettingsMembersInjector {
  public static void injectPresenter(RightPaneFragment instance,
      Lazy<SelectedItemControl> lazyLayoutPatternViewModel) {
    instance.lazyLayoutPatternViewModel = lazyLayoutPatternViewModel;
  }
}
