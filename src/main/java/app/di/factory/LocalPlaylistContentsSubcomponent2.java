/*
 * Declares the member injector for a LocalPlaylistItemListFragment, assembled from
 * LocalPlaylistProviders and the LocalPlaylistScreensModule.TrackList module; its nested factory
 * creates one injector for a given fragment instance.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

@dagger.Subcomponent(modules = {LocalPlaylistProviders.class, app.di.LocalPlaylistScreensModule.TrackList.class})
public abstract interface LocalPlaylistContentsSubcomponent2
  extends dagger.android.AndroidInjector<LocalPlaylistItemListFragment>
{
  @dagger.Subcomponent.Factory
  public static abstract interface LocalPlaylistContentsBuilder
    extends dagger.android.AndroidInjector.Factory<LocalPlaylistItemListFragment>
  {}
}
