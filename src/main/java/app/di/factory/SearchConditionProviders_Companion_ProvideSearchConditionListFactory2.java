package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionAdapter;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment;

public final class SearchConditionProviders_Companion_ProvideSearchConditionListFactory2
    implements g.c.d_2<SearchConditionAdapter> {
  /**
   * Builds the SearchConditionAdapter for the given list fragment via
   * SearchConditionProviders.createConditionListAdapter. Callers pass the fragment directly.
   */
  public static SearchConditionAdapter provideSearchConditionList(
      SearchConditionListFragment conditionList) {
    return g.c.h_2.e(SearchConditionProviders.createConditionListAdapter(conditionList));
  }
}
