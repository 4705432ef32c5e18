/*
 * Supplies a NecessityDialogViewModel for an ItemListContentsFragment. get() fetches the fragment
 * and a MapViewModelFactory and passes them through provideItemListContents to
 * ItemListBinders.obtainItemListModelH. It takes the same two inputs as
 * ItemListBinders_Companion_ObtainItemListModelFactory, which uses obtainItemListModelI to get an
 * AddItemsContract instead.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.NecessityDialogViewModel;

public final class ItemListBinders_Companion_ObtainItemListModelFactory2
    implements dagger.internal.Factory<NecessityDialogViewModel> {
  private final javax.inject.Provider<ItemListContentsFragment> itemListProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public ItemListBinders_Companion_ObtainItemListModelFactory2(
      javax.inject.Provider<ItemListContentsFragment> itemListProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.itemListProvider = itemListProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public NecessityDialogViewModel get() {
    // Providers are asked on each call, fragment before MapViewModelFactory; the resulting view
    // model is not cached here.
    return provideItemListContents(itemListProvider.get(), dependencyProvider.get());
  }

  public static ItemListBinders_Companion_ObtainItemListModelFactory2 create(
      javax.inject.Provider<ItemListContentsFragment> itemListProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new ItemListBinders_Companion_ObtainItemListModelFactory2(
        itemListProvider, dependencyProvider);
  }

  public static NecessityDialogViewModel provideItemListContents(
      ItemListContentsFragment itemList, MapViewModelFactory dependency) {
    // checkNotNull throws NullPointerException when obtainItemListModelH returns null, so callers
    // never see null.
    return dagger.internal.Preconditions.checkNotNull(ItemListBinders.obtainItemListModelH(itemList, dependency));
  }
}
