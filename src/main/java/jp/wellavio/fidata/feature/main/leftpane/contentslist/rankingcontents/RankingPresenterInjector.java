/*
 * Static setters that each write one dependency straight into a RankingFragment field and do
 * nothing else, so callers decide the order and nothing checks for null.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents;

import dagger.Lazy;

import jp.wellavio.fidata.feature.main.MainScreenView;

public final class RankingPresenterInjector {
  public static void setPresenterProvider(RankingFragment object,
      Lazy<RankingPresenter> lazyPresenter) {
    // The Lazy is stored without being resolved, so no presenter is created here.
    object.lazyPresenter = lazyPresenter;
  }

  public static void setViewDelegate(RankingFragment object, MainScreenView mainView) {
    object.mainView = mainView;
  }

  public static void setSelector(RankingFragment object, RankingItemAdapter rankingAdapter) {
    object.rankingAdapter = rankingAdapter;
  }

  public static void setContentsList(RankingFragment object,
      RankingCategoryAdapter rankingCategoryAdapter) {
    object.rankingCategoryAdapter = rankingCategoryAdapter;
  }
}
