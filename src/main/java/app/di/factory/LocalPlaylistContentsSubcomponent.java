package app.di.factory;

import dagger.android.AndroidInjector;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

/**
 * Dagger injector for LocalPlaylistItemListFragment, whose Builder creates one per fragment
 * instance.
 */
public interface LocalPlaylistContentsSubcomponent extends AndroidInjector<LocalPlaylistItemListFragment> {
  public interface Builder extends AndroidInjector.Factory<LocalPlaylistItemListFragment> {
  }
}
