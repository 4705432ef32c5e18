/*
 * Supplies the AppThemeViewModel from the rankingcontents package for a RankingFragment. On every
 * call, get() resolves the fragment and the MapViewModelFactory and forwards them to provide. That
 * method delegates to RankingContentsFactories.createRankingContentsViewModel and throws a
 * NullPointerException when the helper returns null.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;

public final class RankingContentsFactory implements Factory<AppThemeViewModel> {
  /**
   * This factory and ItemListContentsFactory take the same fragment type and both feed a
   * RankingFragment into RankingContentsFactories; this one asks for the ranking view model.
   */
  private final Provider<RankingFragment> rankingContentsProvider;

  private final Provider<MapViewModelFactory> appComponentProvider;

  public RankingContentsFactory(Provider<RankingFragment> rankingContentsProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.rankingContentsProvider = rankingContentsProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public AppThemeViewModel get() {
    return provide(rankingContentsProvider.get(), appComponentProvider.get());
  }

  /**
   * Stores the providers and resolves neither.
   */
  public static RankingContentsFactory create(Provider<RankingFragment> rankingContentsProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new RankingContentsFactory(rankingContentsProvider, appComponentProvider);
  }

  public static AppThemeViewModel provide(RankingFragment fragment, MapViewModelFactory appComponent) {
    AppThemeViewModel viewModel =
        RankingContentsFactories.createRankingContentsViewModel(fragment, appComponent);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
}
