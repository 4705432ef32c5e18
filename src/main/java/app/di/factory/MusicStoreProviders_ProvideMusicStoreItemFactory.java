/*
 * Binds a MusicStoreFragment as the MusicStoreUiCallback. get() fetches the fragment, and
 * provideMusicStoreItem passes it to MusicStoreProviders.attachMusicStoreFragment, null-checks it
 * and returns the same object cast to MusicStoreUiCallback.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreUiCallback;

public final class MusicStoreProviders_ProvideMusicStoreItemFactory
    implements dagger.internal.Factory<MusicStoreUiCallback> {
  private final javax.inject.Provider<MusicStoreFragment> storeProvider;

  public MusicStoreProviders_ProvideMusicStoreItemFactory(
      javax.inject.Provider<MusicStoreFragment> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public MusicStoreUiCallback get() {
    return provideMusicStoreItem(storeProvider.get());
  }

  public static MusicStoreProviders_ProvideMusicStoreItemFactory create(
      javax.inject.Provider<MusicStoreFragment> storeProvider) {
    return new MusicStoreProviders_ProvideMusicStoreItemFactory(storeProvider);
  }

  public static MusicStoreUiCallback provideMusicStoreItem(MusicStoreFragment store) {
    // The fragment itself is bound as the callback
    MusicStoreProviders.attachMusicStoreFragment(store);
    // The null check follows attachMusicStoreFragment, so that call receives the fragment
    // unchecked; a null fragment then throws NullPointerException here.
    dagger.internal.Preconditions.checkNotNull(store);
    // Throws ClassCastException if the fragment does not implement MusicStoreUiCallback.
    return (MusicStoreUiCallback) store;
  }
}
