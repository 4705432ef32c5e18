package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListView;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;

/**
 * Only the static provide is here. Each call asks ConditionBinders for a listener tied to the
 * given item fragment.
 */
public final class SearchConditionListFactory
  implements g.c.d_2<SearchConditionListView.ConditionListener>
{
  public static SearchConditionListView.ConditionListener provide(SearchConditionItemFragment paramSearchConditionItemFragment)
  {
    SearchConditionListView.ConditionListener listener = ConditionBinders.createConditionListener(paramSearchConditionItemFragment);
    g.c.h_2.e(listener);
    return listener;
  }
}
