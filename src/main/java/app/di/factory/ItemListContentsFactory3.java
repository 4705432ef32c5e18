/*
 * Supplies the CurrentAddingModeSource for an ItemListContentsFragment, obtained from
 * ItemListBinders.obtainItemListModelE with the fragment and a MapViewModelFactory. get() reads
 * both providers on every call and forwards to the static provide, which rejects null with a
 * NullPointerException. LocalPlaylistItemFactory binds the same CurrentAddingModeSource type from
 * a LocalPlaylistItemListFragment, so which one a consumer receives depends on the graph it is
 * injected from.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

public final class ItemListContentsFactory3
  implements dagger.internal.Factory<CurrentAddingModeSource>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  /**
   * Supplies the fragment that owns the source; it is read once per get().
   */
  private final javax.inject.Provider<ItemListContentsFragment> itemsProvider;
  
  public ItemListContentsFactory3(javax.inject.Provider<ItemListContentsFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.itemsProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ItemListContentsFactory3 create(javax.inject.Provider<ItemListContentsFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new ItemListContentsFactory3(paramProvider, paramProvider1);
  }
  
  public static CurrentAddingModeSource provide(ItemListContentsFragment paramItemListContentsFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    CurrentAddingModeSource source = ItemListBinders.obtainItemListModelE(paramItemListContentsFragment, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(source);
    return source;
  }
  
  @Override
  public CurrentAddingModeSource get()
  {
    return provide(this.itemsProvider.get(), this.dependencyProvider.get());
  }
}
