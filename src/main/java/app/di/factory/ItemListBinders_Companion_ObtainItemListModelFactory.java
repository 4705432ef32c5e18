package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.AddItemsContract;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

/**
 * Supplies the AddItemsContract for an ItemListContentsFragment through
 * ItemListBinders.obtainAddItemsContract. The sibling class ending in Factory2 takes the same
 * inputs and supplies NecessityDialogViewModel.
 */
public final class ItemListBinders_Companion_ObtainItemListModelFactory
    implements g.c.d_2<AddItemsContract> {
  private final i.a.a<ItemListContentsFragment> itemListProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public ItemListBinders_Companion_ObtainItemListModelFactory(
      i.a.a<ItemListContentsFragment> itemListProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    this.itemListProvider = itemListProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public AddItemsContract get() {
    // Fetches the fragment, then the MapViewModelFactory, on every call. No result is kept.
    return provideItemListContentsAlt(itemListProvider.get(), dependencyProvider.get());
  }

  public static ItemListBinders_Companion_ObtainItemListModelFactory create(
      i.a.a<ItemListContentsFragment> itemListProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new ItemListBinders_Companion_ObtainItemListModelFactory(
        itemListProvider, dependencyProvider);
  }

  public static AddItemsContract provideItemListContentsAlt(
      ItemListContentsFragment itemList, MapViewModelFactory dependency) {
    return g.c.h_2.e(ItemListBinders.obtainAddItemsContract(itemList, dependency));
  }
}
