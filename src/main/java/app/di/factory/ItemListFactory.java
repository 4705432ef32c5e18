package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListState;

/**
 * Supplies an ItemListState obtained by ItemListBinders.obtainItemListModel from the item list
 * fragment and MapViewModelFactory.
 */
public final class ItemListFactory implements g.c.d_2<ItemListState> {
  private final i.a.a<ItemListContentsFragment> itemListProvider;

  private final i.a.a<MapViewModelFactory> componentProvider;

  public ItemListFactory(i.a.a<ItemListContentsFragment> itemListProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    this.itemListProvider = itemListProvider;
    this.componentProvider = componentProvider;
  }

  public static ItemListFactory create(i.a.a<ItemListContentsFragment> itemListProvider,
      i.a.a<MapViewModelFactory> componentProvider) {
    return new ItemListFactory(itemListProvider, componentProvider);
  }

  public static ItemListState provide(ItemListContentsFragment itemListContentsFragment,
      MapViewModelFactory map_) {
    ItemListState itemListState = ItemListBinders.obtainItemListModel(itemListContentsFragment, map_);
    g.c.h_2.e(itemListState);
    return itemListState;
  }

  @Override
  public ItemListState get() {
    // Each call resolves both providers, fragment first because Java evaluates arguments left to
    // right. Nothing is kept between calls.
    return provide(itemListProvider.get(), componentProvider.get());
  }
}
