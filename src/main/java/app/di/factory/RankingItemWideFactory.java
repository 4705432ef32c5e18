/*
 * Supplies an AddItemsContract for RankingFragment. get resolves the fragment and
 * MapViewModelFactory providers on each call and hands both to the static provide. provide obtains
 * the contract through RankingContentsFactories.createItemListContentsAdapter.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;

public final class RankingItemWideFactory implements dagger.internal.Factory<AddItemsContract> {
  /**
   * Read once per get call and passed as the first argument to provide.
   */
  private final javax.inject.Provider<RankingFragment> rankingProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public RankingItemWideFactory(javax.inject.Provider<RankingFragment> rankingProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.rankingProvider = rankingProvider;
    this.componentProvider = componentProvider;
  }

  public static RankingItemWideFactory create(javax.inject.Provider<RankingFragment> rankingProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new RankingItemWideFactory(rankingProvider, componentProvider);
  }

  /**
   * Static, so it can run with ready instances and no providers. A null contract from the helper
   * throws NullPointerException at the check instead of being returned.
   */
  public static AddItemsContract provide(RankingFragment rankingFragment, MapViewModelFactory map_) {
    AddItemsContract addItemsContract =
        RankingContentsFactories.createItemListContentsAdapter(rankingFragment, map_);
    dagger.internal.Preconditions.checkNotNull(addItemsContract);
    return addItemsContract;
  }

  @Override
  public AddItemsContract get() {
    return provide(rankingProvider.get(), componentProvider.get());
  }
}
