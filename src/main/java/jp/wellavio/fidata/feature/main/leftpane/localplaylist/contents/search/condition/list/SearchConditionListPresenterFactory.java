/*
 * Supplies SearchConditionListPresenterImpl objects from a view, a SearchConditionListViewModel
 * and a Provider of SmartPlaylistSearchCondition. The view and view model are resolved each time
 * get() runs. The condition provider is forwarded as is, leaving the presenter to pull a condition
 * whenever it needs one. newPresenter holds the only constructor call, create wraps the providers,
 * and nothing is cached between calls.
 */
package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.data.json.SmartPlaylistSearchCondition;

public final class SearchConditionListPresenterFactory implements Factory<SearchConditionListPresenterImpl> {
  private final Provider<SearchConditionListView> viewProvider;

  private final Provider<SearchConditionListViewModel> viewModelProvider;

  private final Provider<SmartPlaylistSearchCondition> conditionProvider;

  public SearchConditionListPresenterFactory(Provider<SearchConditionListView> viewProvider, Provider<SearchConditionListViewModel> viewModelProvider, Provider<SmartPlaylistSearchCondition> conditionProvider) {
    this.viewProvider = viewProvider;
    this.viewModelProvider = viewModelProvider;
    this.conditionProvider = conditionProvider;
  }

  @Override
  public SearchConditionListPresenterImpl get() {
    // Only the first two providers are resolved here, and the third goes to the presenter as a
    // Provider.
    return newPresenter(viewProvider.get(), viewModelProvider.get(), conditionProvider);
  }

  public static SearchConditionListPresenterFactory create(
      Provider<SearchConditionListView> viewProvider, Provider<SearchConditionListViewModel> viewModelProvider, Provider<SmartPlaylistSearchCondition> conditionProvider) {
    return new SearchConditionListPresenterFactory(viewProvider, viewModelProvider, conditionProvider);
  }

  public static SearchConditionListPresenterImpl newPresenter(SearchConditionListView view,
      SearchConditionListViewModel viewModel,
      Provider<SmartPlaylistSearchCondition> conditionProvider) {
    return new SearchConditionListPresenterImpl(view, viewModel, conditionProvider);
  }
}
