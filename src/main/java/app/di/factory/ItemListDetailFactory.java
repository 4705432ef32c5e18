/*
 * Supplies TransferUsbMenuContract by passing the ItemListContentsFragment and MapViewModelFactory
 * from its providers to ItemListBinders.obtainItemListModelD and returning the non-null result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.TransferUsbMenuContract;

public final class ItemListDetailFactory implements dagger.internal.Factory<TransferUsbMenuContract> {
  /**
   * The same provider type is taken by ItemListContentsFactory2 and ItemListFactory2; those feed
   * the fragment to obtainItemListModelB and obtainItemListModelC instead of D.
   */
  private final javax.inject.Provider<ItemListContentsFragment> viewProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  public ItemListDetailFactory(javax.inject.Provider<ItemListContentsFragment> viewProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.viewProvider = viewProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public TransferUsbMenuContract get() {
    return proxyItemListModelD(viewProvider.get(), viewModelFactoryProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it stores the two providers without calling
   * them, so nothing is built until get().
   */
  public static ItemListDetailFactory create(
      javax.inject.Provider<ItemListContentsFragment> viewProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new ItemListDetailFactory(viewProvider, viewModelFactoryProvider);
  }

  public static TransferUsbMenuContract proxyItemListModelD(ItemListContentsFragment view,
      MapViewModelFactory viewModelFactory) {
    // The same contract reference passed to dagger.internal.Preconditions.checkNotNull is returned.
    TransferUsbMenuContract contract = ItemListBinders.obtainItemListModelD(view, viewModelFactory);
    // Throws NullPointerException when obtainItemListModelD returns null.
    dagger.internal.Preconditions.checkNotNull(contract);
    return contract;
  }
}
