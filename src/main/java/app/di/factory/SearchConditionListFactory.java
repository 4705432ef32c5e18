/*
 * Contains only the static provide, which asks ConditionBinders.createConditionListener for a
 * SearchConditionListView.ConditionListener built from a SearchConditionItemFragment and throws
 * NullPointerException if none comes back; the class is abstract and declares no get() or fields.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.SearchConditionListView;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;

public abstract class SearchConditionListFactory
  implements dagger.internal.Factory<SearchConditionListView.ConditionListener>
{
  public static SearchConditionListView.ConditionListener provide(SearchConditionItemFragment paramSearchConditionItemFragment)
  {
    SearchConditionListView.ConditionListener listener = ConditionBinders.createConditionListener(paramSearchConditionItemFragment);
    dagger.internal.Preconditions.checkNotNull(listener);
    return listener;
  }
}
