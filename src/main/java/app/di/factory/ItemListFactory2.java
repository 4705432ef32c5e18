/*
 * Supplies ItemCountHolder by calling ItemListBinders.obtainItemListModelC with the fragment and
 * view model factory from its providers and passing the result through a null check.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemCountHolder;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

public final class ItemListFactory2 implements dagger.internal.Factory<ItemCountHolder> {
  private final javax.inject.Provider<ItemListContentsFragment> viewProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  /**
   * Only stores the providers; neither is called until get() runs.
   */
  public ItemListFactory2(javax.inject.Provider<ItemListContentsFragment> viewProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.viewProvider = viewProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ItemCountHolder get() {
    // Both providers are resolved fresh on every call, so the holder returned reflects whatever
    // fragment and factory they yield at that moment.
    return proxyItemListModelC(viewProvider.get(), viewModelFactoryProvider.get());
  }

  public static ItemListFactory2 create(javax.inject.Provider<ItemListContentsFragment> viewProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new ItemListFactory2(viewProvider, viewModelFactoryProvider);
  }

  public static ItemCountHolder proxyItemListModelC(ItemListContentsFragment view,
      MapViewModelFactory viewModelFactory) {
    // The binder gets both arguments unchanged; what the holder holds is decided there.
    ItemCountHolder holder = ItemListBinders.obtainItemListModelC(view, viewModelFactory);
    // The same holder reference passed to dagger.internal.Preconditions.checkNotNull is returned.
    dagger.internal.Preconditions.checkNotNull(holder);
    return holder;
  }
}
