package app.di.factory;

import app.data.json.SmartPlaylistSearchCondition;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;

/**
 * Supplies a condition holder looked up from the SearchConditionItemFragment. Every get() reads
 * the provider again and repeats the lookup.
 */
public final class SearchConditionLiveDataFactory
    implements g.c.d_2<androidx.lifecycle.q<SmartPlaylistSearchCondition>> {
  private final i.a.a<SearchConditionItemFragment> searchItemProvider;

  public SearchConditionLiveDataFactory(
      i.a.a<SearchConditionItemFragment> searchItemProvider) {
    this.searchItemProvider = searchItemProvider;
  }

  @Override
  public androidx.lifecycle.q<SmartPlaylistSearchCondition> get() {
    return proxyFindConditionById(searchItemProvider.get());
  }

  /**
   * Stores the provider unchecked. A null provider fails with NullPointerException only inside
   * get().
   */
  public static SearchConditionLiveDataFactory create(
      i.a.a<SearchConditionItemFragment> searchItemProvider) {
    return new SearchConditionLiveDataFactory(searchItemProvider);
  }

  public static androidx.lifecycle.q<SmartPlaylistSearchCondition> proxyFindConditionById(
      SearchConditionItemFragment searchItem) {
    // The lookup result passes through g.c.h_2.e, and that same reference is returned.
    androidx.lifecycle.q<SmartPlaylistSearchCondition> condition =
        ConditionBinders.findConditionById(searchItem);
    g.c.h_2.e(condition);
    return condition;
  }
}
