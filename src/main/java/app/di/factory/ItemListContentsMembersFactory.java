/*
 * Lets the item list fragment stand in for ItemListView. get() takes the fragment from its
 * provider, and provide() passes it through ItemListBinders.checkFragment and a null check before
 * returning it cast to that interface.
 */
package app.di.factory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListView;

/**
 * Exposes ItemListContentsFragment itself as ItemListView. No new object is made.
 */
public final class ItemListContentsMembersFactory implements Factory<ItemListView> {
  private final Provider<ItemListContentsFragment> delegateProvider;

  public ItemListContentsMembersFactory(Provider<ItemListContentsFragment> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public ItemListView get() {
    return provide(delegateProvider.get());
  }

  public static ItemListContentsMembersFactory create(
      Provider<ItemListContentsFragment> delegateProvider) {
    return new ItemListContentsMembersFactory(delegateProvider);
  }

  public static ItemListView provide(ItemListContentsFragment delegate) {
    // This call sees the fragment before the null check, so a null fragment reaches it first.
    ItemListBinders.checkFragment(delegate);
    // The cast alone would pass null through; this line throws NullPointerException instead.
    Preconditions.checkNotNull(delegate);
    // Throws ClassCastException unless the fragment implements ItemListView.
    return (ItemListView) delegate;
  }
}
