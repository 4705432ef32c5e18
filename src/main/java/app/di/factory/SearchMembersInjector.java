package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.localplaylist.contents.search.LocalPlaylistSearchFragment;

/**
 * Keep both type arguments on LocalPlaylistSearchFragment so the injector and its builder agree.
 */
public interface SearchMembersInjector extends g.b.b<LocalPlaylistSearchFragment> {
  public interface Builder extends g.b.b.a<LocalPlaylistSearchFragment> {}
}
