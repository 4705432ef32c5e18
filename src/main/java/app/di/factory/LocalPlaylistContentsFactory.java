/*
 * Holds only the static provide, which turns a LocalPlaylistItemListFragment into a
 * LocalPlaylistAdapter via LocalPlaylistProviders.createLocalPlaylistAdapter and throws
 * NullPointerException if the adapter comes back null; the class is abstract, so it cannot be
 * instantiated itself.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistAdapter;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

public abstract class LocalPlaylistContentsFactory
  implements dagger.internal.Factory<LocalPlaylistAdapter>
{
  public static LocalPlaylistAdapter provide(LocalPlaylistItemListFragment paramLocalPlaylistItemListFragment)
  {
    LocalPlaylistAdapter adapter = LocalPlaylistProviders.createLocalPlaylistAdapter(paramLocalPlaylistItemListFragment);
    dagger.internal.Preconditions.checkNotNull(adapter);
    return adapter;
  }
}
