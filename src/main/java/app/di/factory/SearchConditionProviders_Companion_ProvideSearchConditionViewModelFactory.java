/*
 * Supplies a SearchConditionListViewModel to Dagger. get() reads a SearchConditionListFragment and
 * an androidx ViewModelProvider.Factory from its two providers and passes both, in that order,
 * through provideSearchConditionViewModel to
 * SearchConditionProviders.provideConditionListViewModel, rejecting a null result. The static
 * create builds the factory from providers, while the static provide method lets a caller that
 * already holds both values get the view model without a factory instance.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListViewModel;

/**
 * Supplies the SearchConditionListViewModel for a SearchConditionListFragment, built by
 * SearchConditionProviders.provideConditionListViewModel. Unlike the siblings that use
 * MapViewModelFactory, this one takes an androidx.lifecycle.ViewModelProvider.Factory, as RecentlyPlayedViewModelFactory
 * does.
 */
public final class SearchConditionProviders_Companion_ProvideSearchConditionViewModelFactory
    implements dagger.internal.Factory<SearchConditionListViewModel> {
  /**
   * Source of the fragment, which becomes the first argument to provideConditionListViewModel.
   */
  private final javax.inject.Provider<SearchConditionListFragment> conditionListProvider;

  /**
   * Source of the androidx ViewModelProvider.Factory, passed unchanged as the second argument.
   */
  private final javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider;

  public SearchConditionProviders_Companion_ProvideSearchConditionViewModelFactory(
      javax.inject.Provider<SearchConditionListFragment> conditionListProvider,
      javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    this.conditionListProvider = conditionListProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public SearchConditionListViewModel get() {
    // Fetches the fragment first, then the androidx.lifecycle.ViewModelProvider.Factory value, on every call, and caches
    // neither.
    return provideSearchConditionViewModel(
        conditionListProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Only wraps the two providers; nothing is fetched until get() is called.
   */
  public static SearchConditionProviders_Companion_ProvideSearchConditionViewModelFactory create(
      javax.inject.Provider<SearchConditionListFragment> conditionListProvider,
      javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> viewModelFactoryProvider) {
    return new SearchConditionProviders_Companion_ProvideSearchConditionViewModelFactory(
        conditionListProvider, viewModelFactoryProvider);
  }

  public static SearchConditionListViewModel provideSearchConditionViewModel(
      SearchConditionListFragment conditionList, androidx.lifecycle.ViewModelProvider.Factory viewModelFactory) {
    // checkNotNull throws NullPointerException if provideConditionListViewModel returns null, and
    // otherwise returns that same view model.
    return dagger.internal.Preconditions.checkNotNull(
        SearchConditionProviders.provideConditionListViewModel(
            conditionList, viewModelFactory));
  }
}
