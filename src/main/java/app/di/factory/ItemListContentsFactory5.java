/*
 * Supplies a ContentsListContract for the item list fragment. get() takes an
 * ItemListContentsFragment and then a MapViewModelFactory from its providers, and provide()
 * obtains the contract from ItemListBinders.obtainItemListModelJ. Preconditions.checkNotNull turns
 * a null from that helper into a NullPointerException, so get() either returns a non-null value or
 * throws.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ContentsListContract;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

public final class ItemListContentsFactory5 implements Factory<ContentsListContract> {
  private final Provider<ItemListContentsFragment> delegateProvider;

  private final Provider<MapViewModelFactory> dependencyProvider;

  public ItemListContentsFactory5(Provider<ItemListContentsFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    this.delegateProvider = delegateProvider;
    this.dependencyProvider = dependencyProvider;
  }

  /**
   * Both providers are resolved anew on each call; this class holds no instance of its own.
   */
  @Override
  public ContentsListContract get() {
    return provide(delegateProvider.get(), dependencyProvider.get());
  }

  public static ItemListContentsFactory5 create(
      Provider<ItemListContentsFragment> delegateProvider,
      Provider<MapViewModelFactory> dependencyProvider) {
    return new ItemListContentsFactory5(delegateProvider, dependencyProvider);
  }

  public static ContentsListContract provide(ItemListContentsFragment delegate,
      MapViewModelFactory dependency) {
    ContentsListContract contract = ItemListBinders.obtainItemListModelJ(delegate, dependency);
    Preconditions.checkNotNull(contract);
    return contract;
  }
}
