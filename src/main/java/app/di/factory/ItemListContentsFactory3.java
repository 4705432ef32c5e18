package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

/**
 * One of two bindings for CurrentAddingModeSource. LocalPlaylistItemFactory supplies the same type
 * from a LocalPlaylistItemListFragment, so the fragment type decides which source is used.
 */
public final class ItemListContentsFactory3
  implements g.c.d_2<CurrentAddingModeSource>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<ItemListContentsFragment> itemsProvider;
  
  public ItemListContentsFactory3(i.a.a<ItemListContentsFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.itemsProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ItemListContentsFactory3 create(i.a.a<ItemListContentsFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new ItemListContentsFactory3(paramProvider, paramProvider1);
  }
  
  /**
   * Obtained from ItemListBinders. get() asks both providers again on each call.
   */
  public static CurrentAddingModeSource provide(ItemListContentsFragment paramItemListContentsFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    CurrentAddingModeSource source = ItemListBinders.obtainCurrentAddingModeSource(paramItemListContentsFragment, paramMapViewModelFactory);
    g.c.h_2.e(source);
    return source;
  }
  
  @Override
  public CurrentAddingModeSource get()
  {
    return provide(this.itemsProvider.get(), this.dependencyProvider.get());
  }
}
