package app.di.factory;

import jp.wellavio.fidata.feature.main.rightpane.playlist.PlaylistFragment;

/**
 * Keep both type arguments on PlaylistFragment so the injector and its builder agree.
 */
public interface PlaylistMembersInjector extends g.b.b<PlaylistFragment> {
  public interface Builder extends g.b.b.a<PlaylistFragment> {}
}
