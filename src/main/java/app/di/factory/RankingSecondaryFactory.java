/*
 * Supplies RankingCategoryAdapter from RankingContentsFactories.createRankingContentsHelper,
 * called with the RankingFragment that its provider returns, and rejects a null result.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingCategoryAdapter;

public final class RankingSecondaryFactory implements dagger.internal.Factory<RankingCategoryAdapter> {
  private final javax.inject.Provider<RankingFragment> categoryProvider;

  public RankingSecondaryFactory(javax.inject.Provider<RankingFragment> categoryProvider) {
    this.categoryProvider = categoryProvider;
  }

  @Override
  public RankingCategoryAdapter get() {
    // Each get() fetches the fragment and calls the helper method again; this class keeps no
    // instance between calls.
    return proxyCreateRankingContentsHelper(categoryProvider.get());
  }

  public static RankingCategoryAdapter proxyCreateRankingContentsHelper(
      RankingFragment category) {
    RankingCategoryAdapter adapter = RankingContentsFactories.createRankingContentsHelper(category);
    // NullPointerException on null.
    dagger.internal.Preconditions.checkNotNull(adapter);
    return adapter;
  }
}
