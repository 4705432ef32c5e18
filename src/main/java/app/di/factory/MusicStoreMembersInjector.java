package app.di.factory;

import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;

/**
 * Builder must keep the same MusicStoreFragment type argument as this interface.
 */
public interface MusicStoreMembersInjector extends g.b.b<MusicStoreFragment> {
  interface Builder extends g.b.b.a<MusicStoreFragment> {}
}
