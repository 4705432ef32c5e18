/*
 * Dagger subcomponent that injects a LocalPlaylistItemListFragment from the LocalPlaylistProviders
 * and LocalPlaylistScreensModule.TrackList bindings; the nested Builder creates it for a given
 * fragment instance.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

@dagger.Subcomponent(modules = {LocalPlaylistProviders.class, app.di.LocalPlaylistScreensModule.TrackList.class})
public interface LocalPlaylistContentsSubcomponent extends AndroidInjector<LocalPlaylistItemListFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<LocalPlaylistItemListFragment> {
  }
}
