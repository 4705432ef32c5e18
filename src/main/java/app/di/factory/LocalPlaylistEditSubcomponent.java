/*
 * Dagger subcomponent that injects an EditLocalPlaylistFragment with the bindings of
 * LocalPlaylistScreensModule.Edit alone; the nested Builder creates it from the fragment instance.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.edit.EditLocalPlaylistFragment;

@dagger.Subcomponent(modules = app.di.LocalPlaylistScreensModule.Edit.class)
public interface LocalPlaylistEditSubcomponent extends AndroidInjector<EditLocalPlaylistFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<EditLocalPlaylistFragment> {
  }
}
