/*
 * Supplies an AddItemsContract for an ItemListContentsFragment. get() takes the fragment and a
 * MapViewModelFactory from its providers and passes them via provideItemListContentsAlt to
 * ItemListBinders.obtainItemListModelI. It pairs with
 * ItemListBinders_Companion_ObtainItemListModelFactory2, which feeds the same two inputs to
 * obtainItemListModelH to get a NecessityDialogViewModel.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

public final class ItemListBinders_Companion_ObtainItemListModelFactory
    implements dagger.internal.Factory<AddItemsContract> {
  private final javax.inject.Provider<ItemListContentsFragment> itemListProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public ItemListBinders_Companion_ObtainItemListModelFactory(
      javax.inject.Provider<ItemListContentsFragment> itemListProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.itemListProvider = itemListProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AddItemsContract get() {
    // Each call asks both providers again, fragment first; nothing is kept between calls.
    return provideItemListContentsAlt(itemListProvider.get(), dependencyProvider.get());
  }

  public static ItemListBinders_Companion_ObtainItemListModelFactory create(
      javax.inject.Provider<ItemListContentsFragment> itemListProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new ItemListBinders_Companion_ObtainItemListModelFactory(
        itemListProvider, dependencyProvider);
  }

  public static AddItemsContract provideItemListContentsAlt(
      ItemListContentsFragment itemList, MapViewModelFactory dependency) {
    // A null from obtainItemListModelI makes checkNotNull throw NullPointerException rather than
    // return it.
    return dagger.internal.Preconditions.checkNotNull(ItemListBinders.obtainItemListModelI(itemList, dependency));
  }
}
