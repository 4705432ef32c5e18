package app.di.factory;

import dagger.internal.Factory;
import g.c.h_2;
import javax.inject.Provider;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.RenderableItemContract;

/**
 * Exposes ItemListContentsFragment itself as RenderableItemContract. No new object is made.
 */
public final class ItemListContentsMembersFactory implements Factory<RenderableItemContract> {
  private final Provider<ItemListContentsFragment> delegateProvider;

  public ItemListContentsMembersFactory(Provider<ItemListContentsFragment> delegateProvider) {
    this.delegateProvider = delegateProvider;
  }

  @Override
  public RenderableItemContract get() {
    return provide(delegateProvider.get());
  }

  public static ItemListContentsMembersFactory create(
      Provider<ItemListContentsFragment> delegateProvider) {
    return new ItemListContentsMembersFactory(delegateProvider);
  }

  public static RenderableItemContract provide(ItemListContentsFragment delegate) {
    // Any return value is ignored. This call runs before the cast.
    ItemListBinders.checkFragment(delegate);
    h_2.e(delegate);
    // Throws ClassCastException unless the fragment implements RenderableItemContract.
    return (RenderableItemContract) delegate;
  }
}
