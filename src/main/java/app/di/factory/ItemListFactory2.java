package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemCountHolder;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

/**
 * Supplies ItemCountHolder from the item list fragment and MapViewModelFactory. Nothing is cached,
 * so every get() builds again.
 */
public final class ItemListFactory2 implements g.c.d_2<ItemCountHolder> {
  private final i.a.a<ItemListContentsFragment> viewProvider;

  private final i.a.a<MapViewModelFactory> viewModelFactoryProvider;

  public ItemListFactory2(i.a.a<ItemListContentsFragment> viewProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    this.viewProvider = viewProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ItemCountHolder get() {
    // The view provider is read before the view model factory provider, following Java's
    // left-to-right argument order.
    return proxyItemListModelC(viewProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Stores the providers unchecked. A null provider fails with NullPointerException only inside
   * get().
   */
  public static ItemListFactory2 create(i.a.a<ItemListContentsFragment> viewProvider,
      i.a.a<MapViewModelFactory> viewModelFactoryProvider) {
    return new ItemListFactory2(viewProvider, viewModelFactoryProvider);
  }

  public static ItemCountHolder proxyItemListModelC(ItemListContentsFragment view,
      MapViewModelFactory viewModelFactory) {
    ItemCountHolder holder = ItemListBinders.obtainItemListModelC(view, viewModelFactory);
    // The same holder reference passed to g.c.h_2.e is returned.
    g.c.h_2.e(holder);
    return holder;
  }
}
