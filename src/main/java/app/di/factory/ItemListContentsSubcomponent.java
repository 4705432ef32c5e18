package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

/**
 * Dagger injector for ItemListContentsFragment, whose Builder creates one per fragment instance.
 */
public interface ItemListContentsSubcomponent extends AndroidInjector<ItemListContentsFragment> {
  public interface Builder extends AndroidInjector.Factory<ItemListContentsFragment> {
  }
}
