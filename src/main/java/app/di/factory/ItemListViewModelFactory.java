package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3;

/**
 * The third binding fed by ItemListContentsFragment with a MapViewModelFactory. Here
 * ItemListBinders.obtainItemListViewModel supplies the ItemListViewModel3.
 */
public final class ItemListViewModelFactory
  implements g.c.d_2<ItemListViewModel3>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<ItemListContentsFragment> itemsProvider;
  
  public ItemListViewModelFactory(i.a.a<ItemListContentsFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.itemsProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ItemListViewModelFactory create(i.a.a<ItemListContentsFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new ItemListViewModelFactory(paramProvider, paramProvider1);
  }
  
  public static ItemListViewModel3 provide(ItemListContentsFragment paramItemListContentsFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    ItemListViewModel3 viewModel = ItemListBinders.obtainItemListViewModel(paramItemListContentsFragment, paramMapViewModelFactory);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
  
  @Override
  public ItemListViewModel3 get()
  {
    // Each call reads both providers again.
    return provide(this.itemsProvider.get(), this.dependencyProvider.get());
  }
}
