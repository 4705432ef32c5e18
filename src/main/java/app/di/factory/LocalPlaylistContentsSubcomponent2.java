package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistItemListFragment;

/**
 * The interface and its nested builder share LocalPlaylistItemListFragment as their type argument.
 */
public abstract interface LocalPlaylistContentsSubcomponent2
  extends g.b.b<LocalPlaylistItemListFragment>
{
  public static abstract interface LocalPlaylistContentsBuilder
    extends g.b.b.a<LocalPlaylistItemListFragment>
  {}
}
