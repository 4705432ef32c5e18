/*
 * Resolves the ConditionItemModel for a SearchConditionItemFragment by handing the fragment and a
 * ViewModelProvider.Factory to ConditionBinders.obtainConditionItemModel. get() takes one value
 * from each provider per call and delegates to the static provide, which throws
 * NullPointerException on a null model. SearchConditionListFactory draws its listener from the
 * same fragment type through ConditionBinders.createConditionListener, so both bindings depend on
 * the fragment supplied by the enclosing graph.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.ConditionItemModel;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;

/**
 * Takes an androidx.lifecycle.ViewModelProvider.Factory rather than a MapViewModelFactory, as PlaylistEditFactory does.
 */
public final class SearchItemFactory
  implements dagger.internal.Factory<ConditionItemModel>
{
  private final javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> lifecycleProvider;
  
  /**
   * Yields the fragment that is passed as provide's first argument.
   */
  private final javax.inject.Provider<SearchConditionItemFragment> searchConditionItemFragment;
  
  public SearchItemFactory(javax.inject.Provider<SearchConditionItemFragment> paramProvider, javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> paramProvider1)
  {
    this.searchConditionItemFragment = paramProvider;
    this.lifecycleProvider = paramProvider1;
  }
  
  public static SearchItemFactory create(javax.inject.Provider<SearchConditionItemFragment> paramProvider, javax.inject.Provider<androidx.lifecycle.ViewModelProvider.Factory> paramProvider1)
  {
    return new SearchItemFactory(paramProvider, paramProvider1);
  }
  
  public static ConditionItemModel provide(SearchConditionItemFragment paramSearchConditionItemFragment, androidx.lifecycle.ViewModelProvider.Factory paramFactory)
  {
    ConditionItemModel model = ConditionBinders.obtainConditionItemModel(paramSearchConditionItemFragment, paramFactory);
    dagger.internal.Preconditions.checkNotNull(model);
    return model;
  }
  
  @Override
  public ConditionItemModel get()
  {
    // The fragment provider is read before the factory provider, which is the order provide
    // expects its arguments in.
    return provide(this.searchConditionItemFragment.get(), this.lifecycleProvider.get());
  }
}
