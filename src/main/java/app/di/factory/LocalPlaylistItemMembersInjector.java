package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

/**
 * Keep both type arguments on LocalPlaylistItemListFragment so the injector and its builder agree.
 */
@dagger.Subcomponent(modules = {LocalPlaylistProviders.class, app.di.LocalPlaylistScreensModule.TrackList.class})
public interface LocalPlaylistItemMembersInjector
    extends dagger.android.AndroidInjector<LocalPlaylistItemListFragment> {
  @dagger.Subcomponent.Factory
  public interface Builder extends dagger.android.AndroidInjector.Factory<LocalPlaylistItemListFragment> {}
}
