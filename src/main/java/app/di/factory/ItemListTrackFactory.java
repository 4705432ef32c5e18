/*
 * Builds the ItemListContentsView for an ItemListContentsFragment by passing the fragment and a
 * MapViewModelFactory to ItemListBinders.obtainItemListContentsView. get() takes one value from
 * each of the two stored sources and hands them to the static provide, which passes the result to
 * g.c.h_2.e before returning it.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsView;

public final class ItemListTrackFactory
  implements g.c.d_2<ItemListContentsView>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<ItemListContentsFragment> itemsProvider;
  
  public ItemListTrackFactory(i.a.a<ItemListContentsFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.itemsProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ItemListTrackFactory create(i.a.a<ItemListContentsFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new ItemListTrackFactory(paramProvider, paramProvider1);
  }
  
  public static ItemListContentsView provide(ItemListContentsFragment paramItemListContentsFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    // The fragment goes first and the view-model factory second, in the order the constructor
    // stores them.
    ItemListContentsView view = ItemListBinders.obtainItemListContentsView(paramItemListContentsFragment, paramMapViewModelFactory);
    g.c.h_2.e(view);
    return view;
  }
  
  @Override
  public ItemListContentsView get()
  {
    return provide(this.itemsProvider.get(), this.dependencyProvider.get());
  }
}
