/*
 * Builds RankingPresenterImpl objects from seven Providers held by the factory instance. Each
 * get() call asks every Provider for one value and passes all seven to newInstance. newInstance
 * calls the RankingPresenterImpl constructor, so every get() yields a new presenter. create() is
 * the static way to wrap a set of Providers in a factory, and newInstance() can also be called on
 * its own with objects that are already built.
 */
package jp.wellavio.fidata.feature.main.leftpane.contentslist.rankingcontents;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.wellavio.fidata.feature.main.leftpane.contentslist.ContentsListPresenter;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel;

public final class RankingPresenterFactory implements Factory<RankingPresenterImpl> {
  /**
   * Each field holds a Provider rather than a value, so every get() call asks it again instead of
   * reusing an earlier result.
   */
  private final Provider<ContentsListPresenter> contentsList;

  private final Provider<RankingView> rankingDataSource;

  private final Provider<AppThemeViewModel> rankingFilter;

  private final Provider<RankingViewModel> rankingSorter;

  private final Provider<AddItemsContract> itemListPresenter;

  private final Provider<NecessityDialogViewModel> itemListSource;

  private final Provider<CurrentAddingModeSource> itemListUpdater;

  public RankingPresenterFactory(Provider<ContentsListPresenter> contentsList,
      Provider<RankingView> rankingDataSource, Provider<AppThemeViewModel> rankingFilter,
      Provider<RankingViewModel> rankingSorter, Provider<AddItemsContract> itemListPresenter,
      Provider<NecessityDialogViewModel> itemListSource,
      Provider<CurrentAddingModeSource> itemListUpdater) {
    // The Providers are stored without a null check, so a null argument shows up only later, as a
    // NullPointerException when get() runs.
    this.contentsList = contentsList;
    this.rankingDataSource = rankingDataSource;
    this.rankingFilter = rankingFilter;
    this.rankingSorter = rankingSorter;
    this.itemListPresenter = itemListPresenter;
    this.itemListSource = itemListSource;
    this.itemListUpdater = itemListUpdater;
  }

  /**
   * Same as the constructor with no caching, so two calls give two independent factories.
   */
  public static RankingPresenterFactory create(Provider<ContentsListPresenter> contentsList,
      Provider<RankingView> rankingDataSource, Provider<AppThemeViewModel> rankingFilter,
      Provider<RankingViewModel> rankingSorter, Provider<AddItemsContract> itemListPresenter,
      Provider<NecessityDialogViewModel> itemListSource,
      Provider<CurrentAddingModeSource> itemListUpdater) {
    return new RankingPresenterFactory(contentsList, rankingDataSource, rankingFilter, rankingSorter, itemListPresenter, itemListSource, itemListUpdater);
  }

  public static RankingPresenterImpl newInstance(ContentsListPresenter contentsList,
      RankingView rankingDataSource, AppThemeViewModel rankingFilter,
      RankingViewModel rankingSorter, AddItemsContract itemListPresenter,
      NecessityDialogViewModel itemListSource, CurrentAddingModeSource itemListUpdater) {
    // The arguments go through in the order they arrive and must match the RankingPresenterImpl
    // constructor's parameter order.
    return new RankingPresenterImpl(contentsList, rankingDataSource, rankingFilter, rankingSorter, itemListPresenter, itemListSource, itemListUpdater);
  }

  @Override
  public RankingPresenterImpl get() {
    // Providers are resolved left to right in field order, so if one of them throws, the presenter
    // is not built and any later Providers are not asked.
    return newInstance(contentsList.get(), rankingDataSource.get(), rankingFilter.get(), rankingSorter.get(), itemListPresenter.get(), itemListSource.get(), itemListUpdater.get());
  }
}
