/*
 * Puts a Lazy SelectedItemControl into a LeftPaneFragment, which builds it only on first get.
 */
package jp.wellavio.fidata.feature.main.leftpanelayout;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.SelectedItemControl;

public final class PlaylistMembersInjector {
  public static void injectPresenter(LeftPaneFragment instance,
      Lazy<SelectedItemControl> lazyLayoutPatternViewModel) {
    instance.lazyLayoutPatternViewModel = lazyLayoutPatternViewModel;
  }
}
