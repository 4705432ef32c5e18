/*
 * Supplies ItemRegistrationContract by calling ItemListBinders.obtainItemListModelB with the
 * ItemListContentsFragment and MapViewModelFactory taken from its providers, rejecting a null
 * result.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemRegistrationContract;

/**
 * Sibling of ItemListDetailFactory and ItemListFactory2: all three take the same two provider
 * types and differ only in which ItemListBinders method they call and which type they return.
 */
public final class ItemListContentsFactory2 implements dagger.internal.Factory<ItemRegistrationContract> {
  private final javax.inject.Provider<ItemListContentsFragment> viewProvider;

  private final javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider;

  public ItemListContentsFactory2(javax.inject.Provider<ItemListContentsFragment> viewProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    this.viewProvider = viewProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  @Override
  public ItemRegistrationContract get() {
    // Fragment first, view model factory second; the providers are asked in that order on each
    // call.
    return proxyItemListModelB(viewProvider.get(), viewModelFactoryProvider.get());
  }

  public static ItemListContentsFactory2 create(
      javax.inject.Provider<ItemListContentsFragment> viewProvider,
      javax.inject.Provider<MapViewModelFactory> viewModelFactoryProvider) {
    return new ItemListContentsFactory2(viewProvider, viewModelFactoryProvider);
  }

  public static ItemRegistrationContract proxyItemListModelB(ItemListContentsFragment view,
      MapViewModelFactory viewModelFactory) {
    // The same contract reference passed to dagger.internal.Preconditions.checkNotNull is returned.
    ItemRegistrationContract contract = ItemListBinders.obtainItemListModelB(view, viewModelFactory);
    // NullPointerException if the binder returns null.
    dagger.internal.Preconditions.checkNotNull(contract);
    return contract;
  }
}
