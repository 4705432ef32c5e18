/*
 * Dagger subcomponent that injects an ItemListContentsFragment using ItemListBinders and
 * ItemListModule.Screen; the nested Builder creates it from the fragment instance being injected.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.contentslist.itemlistcontents.ItemListContentsFragment;

@dagger.Subcomponent(modules = {ItemListBinders.class, app.di.ItemListModule.Screen.class})
public interface ItemListContentsSubcomponent extends AndroidInjector<ItemListContentsFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<ItemListContentsFragment> {
  }
}
