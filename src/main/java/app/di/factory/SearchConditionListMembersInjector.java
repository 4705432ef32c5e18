package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListFragment;

/**
 * Keep both type arguments on SearchConditionListFragment so the injector and its builder agree.
 */
public interface SearchConditionListMembersInjector extends g.b.b<SearchConditionListFragment> {
  public interface Builder extends g.b.b.a<SearchConditionListFragment> {}
}
