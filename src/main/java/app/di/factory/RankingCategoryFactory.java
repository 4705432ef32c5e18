/*
 * Supplies RankingViewModel by passing the RankingFragment and MapViewModelFactory from its
 * providers to RankingContentsFactories.createRankingContentsPresenter and returning the non-null
 * result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingViewModel;

/**
 * One of three ranking factories over RankingFragment; RankingItemFactory and
 * RankingSecondaryFactory take only the fragment and call the adapter and helper methods of
 * RankingContentsFactories instead.
 */
public final class RankingCategoryFactory implements dagger.internal.Factory<RankingViewModel> {
  private final javax.inject.Provider<RankingFragment> rankingProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  public RankingCategoryFactory(javax.inject.Provider<RankingFragment> rankingProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.rankingProvider = rankingProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public RankingViewModel get() {
    // Resolves the fragment, then the factory, on every call; nothing is cached here.
    return proxyCreateRankingContentsPresenter(rankingProvider.get(), viewModelFactoryProvider.get());
  }

  public static RankingCategoryFactory create(javax.inject.Provider<RankingFragment> rankingProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new RankingCategoryFactory(rankingProvider, viewModelFactoryProvider);
  }

  public static RankingViewModel proxyCreateRankingContentsPresenter(RankingFragment ranking,
      MapViewModelFactory viewModelFactory) {
    RankingViewModel viewModel =
        RankingContentsFactories.createRankingContentsPresenter(ranking, viewModelFactory);
    // NullPointerException if the presenter method returns null.
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
