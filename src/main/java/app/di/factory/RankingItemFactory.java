/*
 * Supplies RankingItemAdapter by handing the RankingFragment from its provider to
 * RankingContentsFactories.createRankingContentsAdapter and returning the result after a null
 * check.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingItemAdapter;

public final class RankingItemFactory implements dagger.internal.Factory<RankingItemAdapter> {
  private final javax.inject.Provider<RankingFragment> categoryProvider;

  /**
   * Stores the provider without calling it.
   */
  public RankingItemFactory(javax.inject.Provider<RankingFragment> categoryProvider) {
    this.categoryProvider = categoryProvider;
  }

  @Override
  public RankingItemAdapter get() {
    // A new call to the provider and to the adapter method happens on each get().
    return proxyGenListAdapterRankingItemAdapter(categoryProvider.get());
  }

  public static RankingItemAdapter proxyGenListAdapterRankingItemAdapter(
      RankingFragment category) {
    RankingItemAdapter adapter = RankingContentsFactories.createRankingContentsAdapter(category);
    // Throws NullPointerException if createRankingContentsAdapter returns null.
    dagger.internal.Preconditions.checkNotNull(adapter);
    return adapter;
  }
}
