package app.di.factory;

import jp.wellavio.fidata.feature.main.player.PlayerFragment;

/**
 * Keep both type arguments on PlayerFragment so the injector and its builder agree.
 */
public interface PlayerMembersInjector extends g.b.b<PlayerFragment> {
  public interface Builder extends g.b.b.a<PlayerFragment> {}
}
