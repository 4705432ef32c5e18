/*
 * Supplies a CurrentAddingModeSource built from the RankingFragment given by its provider. On each
 * call, get() resolves that fragment and the MapViewModelFactory. The provide method then passes
 * both to RankingContentsFactories.createItemListContentsViewModel and rejects a null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents.RankingFragment;

public final class ItemListContentsFactory implements Factory<CurrentAddingModeSource> {
  /**
   * Source of the ranking fragment that the adding-mode source is created for; it is resolved only
   * inside get().
   */
  private final Provider<RankingFragment> rankingContentsProvider;

  private final Provider<MapViewModelFactory> appComponentProvider;

  public ItemListContentsFactory(Provider<RankingFragment> rankingContentsProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    this.rankingContentsProvider = rankingContentsProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public CurrentAddingModeSource get() {
    return provide(rankingContentsProvider.get(), appComponentProvider.get());
  }

  /**
   * Equivalent to the constructor; neither provider is called here.
   */
  public static ItemListContentsFactory create(Provider<RankingFragment> rankingContentsProvider,
      Provider<MapViewModelFactory> appComponentProvider) {
    return new ItemListContentsFactory(rankingContentsProvider, appComponentProvider);
  }

  public static CurrentAddingModeSource provide(RankingFragment fragment,
      MapViewModelFactory appComponent) {
    CurrentAddingModeSource source =
        RankingContentsFactories.createItemListContentsViewModel(fragment, appComponent);
    // A null result from the helper stops injection with a NullPointerException.
    dagger.internal.Preconditions.checkNotNull(source);
    return source;
  }
}
