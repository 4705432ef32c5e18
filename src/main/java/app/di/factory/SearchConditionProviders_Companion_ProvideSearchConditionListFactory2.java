/*
 * Abstract holder whose static provideSearchConditionList turns a SearchConditionListFragment into
 * a SearchConditionAdapter via SearchConditionProviders.createConditionListAdapter; being
 * abstract, it cannot be instantiated directly.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionAdapter;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment;

public abstract class SearchConditionProviders_Companion_ProvideSearchConditionListFactory2
    implements dagger.internal.Factory<SearchConditionAdapter> {
  public static SearchConditionAdapter provideSearchConditionList(
      SearchConditionListFragment conditionList) {
    // Throws NullPointerException if createConditionListAdapter returns null.
    return dagger.internal.Preconditions.checkNotNull(SearchConditionProviders.createConditionListAdapter(conditionList));
  }
}
