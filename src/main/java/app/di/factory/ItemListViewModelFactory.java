/*
 * Provides ItemListViewModel3 for an ItemListContentsFragment by passing the fragment and a
 * MapViewModelFactory to ItemListBinders.obtainItemListModelG. get() reads each provider once and
 * delegates to the static provide, which throws a NullPointerException if the helper returns null.
 * ItemListContentsFactory3 and ItemListTrackFactory take the same two inputs to build other
 * bindings from the same fragment.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListViewModel3;

public final class ItemListViewModelFactory
  implements dagger.internal.Factory<ItemListViewModel3>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<ItemListContentsFragment> itemsProvider;
  
  public ItemListViewModelFactory(javax.inject.Provider<ItemListContentsFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.itemsProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ItemListViewModelFactory create(javax.inject.Provider<ItemListContentsFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new ItemListViewModelFactory(paramProvider, paramProvider1);
  }
  
  /**
   * Static, so callers that already hold the fragment and factory can skip the providers.
   */
  public static ItemListViewModel3 provide(ItemListContentsFragment paramItemListContentsFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    ItemListViewModel3 viewModel = ItemListBinders.obtainItemListModelG(paramItemListContentsFragment, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
  
  @Override
  public ItemListViewModel3 get()
  {
    return provide(this.itemsProvider.get(), this.dependencyProvider.get());
  }
}
