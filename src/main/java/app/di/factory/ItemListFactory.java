/*
 * Supplies the ItemListState for ItemListContentsFragment. On each get, the fragment and then the
 * MapViewModelFactory are read from their providers and passed to the static provide. provide
 * obtains the state through ItemListBinders.obtainItemListModelA.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListState;

public final class ItemListFactory implements dagger.internal.Factory<ItemListState> {
  private final javax.inject.Provider<ItemListContentsFragment> itemListProvider;

  private final javax.inject.Provider<MapViewModelFactory> componentProvider;

  public ItemListFactory(javax.inject.Provider<ItemListContentsFragment> itemListProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    this.itemListProvider = itemListProvider;
    this.componentProvider = componentProvider;
  }

  public static ItemListFactory create(javax.inject.Provider<ItemListContentsFragment> itemListProvider,
      javax.inject.Provider<MapViewModelFactory> componentProvider) {
    return new ItemListFactory(itemListProvider, componentProvider);
  }

  /**
   * Callable directly with instances already at hand. checkNotNull throws NullPointerException
   * when the binder returns null, so this method never returns null.
   */
  public static ItemListState provide(ItemListContentsFragment itemListContentsFragment,
      MapViewModelFactory map_) {
    ItemListState itemListState = ItemListBinders.obtainItemListModelA(itemListContentsFragment, map_);
    dagger.internal.Preconditions.checkNotNull(itemListState);
    return itemListState;
  }

  @Override
  public ItemListState get() {
    return provide(itemListProvider.get(), componentProvider.get());
  }
}
