package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingCategoryAdapter;

/**
 * Builds a RankingCategoryAdapter from the provided RankingFragment. Nothing is cached, so each
 * get() builds a new adapter.
 */
public final class RankingSecondaryFactory implements g.c.d_2<RankingCategoryAdapter> {
  private final i.a.a<RankingFragment> categoryProvider;

  public RankingSecondaryFactory(i.a.a<RankingFragment> categoryProvider) {
    this.categoryProvider = categoryProvider;
  }

  @Override
  public RankingCategoryAdapter get() {
    return proxyCreateRankingContentsHelper(categoryProvider.get());
  }

  public static RankingCategoryAdapter proxyCreateRankingContentsHelper(
      RankingFragment category) {
    RankingCategoryAdapter adapter = RankingContentsFactories.createRankingContentsHelper(category);
    // The result of g.c.h_2.e is not used; the adapter itself is returned.
    g.c.h_2.e(adapter);
    return adapter;
  }
}
