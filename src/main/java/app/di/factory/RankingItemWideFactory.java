package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;

/**
 * Supplies an AddItemsContract via createItemListContentsAdapter. RankingItemListFactory uses the
 * same RankingFragment inputs with createItemListContentsPresenter.
 */
public final class RankingItemWideFactory implements g.c.d_2<AddItemsContract> {
  private final i.a.a<RankingFragment> rankingProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public RankingItemWideFactory(i.a.a<RankingFragment> rankingProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.rankingProvider = rankingProvider;
    this.componentProvider = componentProvider;
  }

  public static RankingItemWideFactory create(i.a.a<RankingFragment> rankingProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new RankingItemWideFactory(rankingProvider, componentProvider);
  }

  /**
   * The reference handed to g.c.h_2.e is the one returned. A throw from either call reaches the
   * caller.
   */
  public static AddItemsContract provide(RankingFragment rankingFragment, MapViewModelFactory map_) {
    AddItemsContract addItemsContract =
        RankingContentsFactories.createItemListContentsAdapter(rankingFragment, map_);
    g.c.h_2.e(addItemsContract);
    return addItemsContract;
  }

  @Override
  public AddItemsContract get() {
    return provide(rankingProvider.get(), componentProvider.get());
  }
}
