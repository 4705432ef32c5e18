package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListViewModel;

/**
 * Supplies the SearchConditionListViewModel for a SearchConditionListFragment, built by
 * SearchConditionProviders.provideConditionListViewModel. Unlike the siblings that use
 * MapViewModelFactory, this one takes an androidx.lifecycle.y.b, as RecentlyPlayedViewModelFactory
 * does.
 */
public final class SearchConditionProviders_Companion_ProvideSearchConditionViewModelFactory
    implements g.c.d_2<SearchConditionListViewModel> {
  private final i.a.a<SearchConditionListFragment> conditionListProvider;

  private final i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider;

  public SearchConditionProviders_Companion_ProvideSearchConditionViewModelFactory(
      i.a.a<SearchConditionListFragment> conditionListProvider,
      i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider) {
    this.conditionListProvider = conditionListProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SearchConditionListViewModel get() {
    // Fetches the fragment first, then the androidx.lifecycle.y.b value, on every call, and caches
    // neither.
    return provideSearchConditionViewModel(
        conditionListProvider.get(), viewModelFactoryProvider.get());
  }

  public static SearchConditionProviders_Companion_ProvideSearchConditionViewModelFactory create(
      i.a.a<SearchConditionListFragment> conditionListProvider,
      i.a.a<androidx.lifecycle.y.b> viewModelFactoryProvider) {
    return new SearchConditionProviders_Companion_ProvideSearchConditionViewModelFactory(
        conditionListProvider, viewModelFactoryProvider);
  }

  public static SearchConditionListViewModel provideSearchConditionViewModel(
      SearchConditionListFragment conditionList, androidx.lifecycle.y.b viewModelFactory) {
    return g.c.h_2.e(
        SearchConditionProviders.provideConditionListViewModel(
            conditionList, viewModelFactory));
  }
}
