package jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list;

import g.c.d_2;

import i.a.a;

import app.data.json.SmartPlaylistSearchCondition;

/**
 * Makes a new presenter per get(). Only the view and view model are resolved here.
 */
public final class SearchConditionListPresenterFactory implements d_2<SearchConditionListPresenterImpl> {
  private final a<SearchConditionListView> viewProvider;

  private final a<SearchConditionListViewModel> viewModelProvider;

  private final a<SmartPlaylistSearchCondition> conditionProvider;

  public SearchConditionListPresenterFactory(a<SearchConditionListView> viewProvider, a<SearchConditionListViewModel> viewModelProvider, a<SmartPlaylistSearchCondition> conditionProvider) {
    this.viewProvider = viewProvider;
    this.viewModelProvider = viewModelProvider;
    this.conditionProvider = conditionProvider;
  }

  @Override
  public SearchConditionListPresenterImpl get() {
    // The condition holder is passed on itself, not resolved, so no condition is obtained while
    // the presenter is built. A null conditionProvider is not caught here.
    return newPresenter(viewProvider.get(), viewModelProvider.get(), conditionProvider);
  }

  public static SearchConditionListPresenterFactory create(
      a<SearchConditionListView> viewProvider, a<SearchConditionListViewModel> viewModelProvider, a<SmartPlaylistSearchCondition> conditionProvider) {
    return new SearchConditionListPresenterFactory(viewProvider, viewModelProvider, conditionProvider);
  }

  public static SearchConditionListPresenterImpl newPresenter(SearchConditionListView view,
      SearchConditionListViewModel viewModel,
      a<SmartPlaylistSearchCondition> conditionProvider) {
    return new SearchConditionListPresenterImpl(view, viewModel, conditionProvider);
  }
}
