/*
 * Declares the Dagger subcomponent that injects LocalPlaylistItemListFragment, built from
 * LocalPlaylistProviders and the TrackList screen module. Its nested Builder is the factory that
 * creates the injector for one fragment.
 */
package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

@dagger.Subcomponent(modules = {LocalPlaylistProviders.class, app.di.LocalPlaylistScreensModule.TrackList.class})
public interface LocalPlaylistContentsSubcomponent3 extends AndroidInjector<LocalPlaylistItemListFragment> {
    @dagger.Subcomponent.Factory
  public interface Builder extends AndroidInjector.Factory<LocalPlaylistItemListFragment> {
    }
}
