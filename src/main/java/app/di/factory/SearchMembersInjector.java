/*
 * Dagger subcomponent that injects a SmartPlaylistFragment with bindings from
 * LocalPlaylistSearchFactory and SmartPlaylistScreensModule.Search; the Builder's inherited
 * create(fragment) binds the fragment instance.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.SmartPlaylistFragment;

@dagger.Subcomponent(modules = {LocalPlaylistSearchFactory.class, app.di.SmartPlaylistScreensModule.Search.class})
public interface SearchMembersInjector extends dagger.android.AndroidInjector<SmartPlaylistFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends dagger.android.AndroidInjector.Factory<SmartPlaylistFragment> {}
}
