/*
 * Supplies a MutableLiveData of SmartPlaylistSearchCondition by passing the
 * SearchConditionItemFragment from its provider to ConditionBinders.findConditionById and
 * returning that LiveData after a null check.
 */
package app.di.factory;

import app.data.json.SmartPlaylistSearchCondition;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;

public final class SearchConditionLiveDataFactory
    implements dagger.internal.Factory<androidx.lifecycle.MutableLiveData<SmartPlaylistSearchCondition>> {
  private final javax.inject.Provider<SearchConditionItemFragment> searchItemProvider;

  public SearchConditionLiveDataFactory(
      javax.inject.Provider<SearchConditionItemFragment> searchItemProvider) {
    this.searchItemProvider = searchItemProvider;
  }

  @Override
  public androidx.lifecycle.MutableLiveData<SmartPlaylistSearchCondition> get() {
    // The LiveData object itself is the binding, so whoever receives it observes or sets the same
    // instance that findConditionById handed back on that call.
    return proxyFindConditionById(searchItemProvider.get());
  }

  public static SearchConditionLiveDataFactory create(
      javax.inject.Provider<SearchConditionItemFragment> searchItemProvider) {
    return new SearchConditionLiveDataFactory(searchItemProvider);
  }

  public static androidx.lifecycle.MutableLiveData<SmartPlaylistSearchCondition> proxyFindConditionById(
      SearchConditionItemFragment searchItem) {
    androidx.lifecycle.MutableLiveData<SmartPlaylistSearchCondition> condition =
        ConditionBinders.findConditionById(searchItem);
    // Only a null LiveData throws here; a LiveData whose current value is null passes.
    dagger.internal.Preconditions.checkNotNull(condition);
    return condition;
  }
}
