package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistAdapter;
import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

/**
 * Only the static provide is here. The adapter comes from LocalPlaylistProviders for the given
 * fragment.
 */
public final class LocalPlaylistContentsFactory
  implements g.c.d_2<LocalPlaylistAdapter>
{
  public static LocalPlaylistAdapter provide(LocalPlaylistItemListFragment paramLocalPlaylistItemListFragment)
  {
    LocalPlaylistAdapter adapter = LocalPlaylistProviders.createLocalPlaylistAdapter(paramLocalPlaylistItemListFragment);
    g.c.h_2.e(adapter);
    return adapter;
  }
}
