/*
 * Provides CurrentAddingModeSource for the local playlist screen. get() fetches the
 * LocalPlaylistItemListFragment and the MapViewModelFactory and forwards them to the static
 * provide. provide calls LocalPlaylistProviders.provideLocalPlaylistItemsViewModel and throws
 * NullPointerException on a null result. ItemListContentsFactory3 binds the same type from an
 * ItemListContentsFragment, so the two are not interchangeable: the object received depends on
 * which fragment the graph supplies.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.CurrentAddingModeSource;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

public final class LocalPlaylistItemFactory
  implements dagger.internal.Factory<CurrentAddingModeSource>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<LocalPlaylistItemListFragment> playlistProvider;
  
  public LocalPlaylistItemFactory(javax.inject.Provider<LocalPlaylistItemListFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.playlistProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static LocalPlaylistItemFactory create(javax.inject.Provider<LocalPlaylistItemListFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new LocalPlaylistItemFactory(paramProvider, paramProvider1);
  }
  
  /**
   * Consumers see the result only as a CurrentAddingModeSource.
   */
  public static CurrentAddingModeSource provide(LocalPlaylistItemListFragment paramLocalPlaylistItemListFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    CurrentAddingModeSource source = LocalPlaylistProviders.provideLocalPlaylistItemsViewModel(paramLocalPlaylistItemListFragment, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(source);
    return source;
  }
  
  @Override
  public CurrentAddingModeSource get()
  {
    return provide(this.playlistProvider.get(), this.dependencyProvider.get());
  }
}
