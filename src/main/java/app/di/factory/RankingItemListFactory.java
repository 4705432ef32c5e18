package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;

/**
 * Supplies a NecessityDialogViewModel built from a RankingFragment by
 * RankingContentsFactories.createItemListContentsPresenter.
 */
public final class RankingItemListFactory implements g.c.d_2<NecessityDialogViewModel> {
  private final i.a.a<RankingFragment> rankingProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public RankingItemListFactory(i.a.a<RankingFragment> rankingProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.rankingProvider = rankingProvider;
    this.componentProvider = componentProvider;
  }

  public static RankingItemListFactory create(i.a.a<RankingFragment> rankingProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new RankingItemListFactory(rankingProvider, componentProvider);
  }

  /**
   * Any exception from the factory call or from g.c.h_2.e reaches the caller; nothing here catches
   * it.
   */
  public static NecessityDialogViewModel provide(RankingFragment rankingFragment,
      MapViewModelFactory map_) {
    NecessityDialogViewModel viewModel =
        RankingContentsFactories.createItemListContentsPresenter(rankingFragment, map_);
    g.c.h_2.e(viewModel);
    return viewModel;
  }

  @Override
  public NecessityDialogViewModel get() {
    // Each call resolves both providers anew, RankingFragment first.
    return provide(rankingProvider.get(), componentProvider.get());
  }
}
