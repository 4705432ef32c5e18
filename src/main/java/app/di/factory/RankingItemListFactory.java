/*
 * Supplies a NecessityDialogViewModel for RankingFragment. get pulls the fragment and the
 * MapViewModelFactory from their providers on each call and passes them to the static provide.
 * provide builds the value through RankingContentsFactories.createItemListContentsPresenter.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;

public final class RankingItemListFactory implements dagger.internal.Factory<NecessityDialogViewModel> {
  /**
   * Provides the RankingFragment that the model is created for, and is read again on every get.
   */
  private final javax.inject.Provider<RankingFragment> rankingProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public RankingItemListFactory(javax.inject.Provider<RankingFragment> rankingProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.rankingProvider = rankingProvider;
    this.componentProvider = componentProvider;
  }

  public static RankingItemListFactory create(javax.inject.Provider<RankingFragment> rankingProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new RankingItemListFactory(rankingProvider, componentProvider);
  }

  /**
   * checkNotNull throws NullPointerException when the helper returns null, so this method returns
   * only non-null models.
   */
  public static NecessityDialogViewModel provide(RankingFragment rankingFragment,
      MapViewModelFactory map_) {
    NecessityDialogViewModel viewModel =
        RankingContentsFactories.createItemListContentsPresenter(rankingFragment, map_);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }

  @Override
  public NecessityDialogViewModel get() {
    return provide(rankingProvider.get(), componentProvider.get());
  }
}
