package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.ConditionItemModel;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.condition.list.item.SearchConditionItemFragment;

/**
 * Takes an androidx.lifecycle.y.b rather than a MapViewModelFactory, as PlaylistEditFactory does.
 */
public final class SearchItemFactory
  implements g.c.d_2<ConditionItemModel>
{
  private final i.a.a<androidx.lifecycle.y.b> lifecycleProvider;
  
  private final i.a.a<SearchConditionItemFragment> searchConditionItemFragment;
  
  public SearchItemFactory(i.a.a<SearchConditionItemFragment> paramProvider, i.a.a<androidx.lifecycle.y.b> paramProvider1)
  {
    this.searchConditionItemFragment = paramProvider;
    this.lifecycleProvider = paramProvider1;
  }
  
  public static SearchItemFactory create(i.a.a<SearchConditionItemFragment> paramProvider, i.a.a<androidx.lifecycle.y.b> paramProvider1)
  {
    return new SearchItemFactory(paramProvider, paramProvider1);
  }
  
  /**
   * The item model comes from ConditionBinders, the helper class SearchConditionListFactory uses
   * for its listener. Both are keyed on SearchConditionItemFragment.
   */
  public static ConditionItemModel provide(SearchConditionItemFragment paramSearchConditionItemFragment, androidx.lifecycle.y.b paramFactory)
  {
    ConditionItemModel model = ConditionBinders.obtainConditionItemModel(paramSearchConditionItemFragment, paramFactory);
    g.c.h_2.e(model);
    return model;
  }
  
  @Override
  public ConditionItemModel get()
  {
    return provide(this.searchConditionItemFragment.get(), this.lifecycleProvider.get());
  }
}
