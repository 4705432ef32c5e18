package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.LocalPlaylistContentsFragment;

/**
 * Keep both type arguments on LocalPlaylistContentsFragment so the injector and its builder agree.
 */
public interface LocalPlaylistItemMembersInjector
    extends g.b.b<LocalPlaylistContentsFragment> {
  public interface Builder extends g.b.b.a<LocalPlaylistContentsFragment> {}
}
