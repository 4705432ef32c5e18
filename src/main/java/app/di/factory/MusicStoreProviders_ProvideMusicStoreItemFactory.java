package app.di.factory;

import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreUiCallback;

/**
 * Binds MusicStoreUiCallback to the MusicStoreFragment instance itself, so callbacks reach that
 * fragment.
 */
public final class MusicStoreProviders_ProvideMusicStoreItemFactory
    implements g.c.d_2<MusicStoreUiCallback> {
  private final i.a.a<MusicStoreFragment> storeProvider;

  public MusicStoreProviders_ProvideMusicStoreItemFactory(
      i.a.a<MusicStoreFragment> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public MusicStoreUiCallback get() {
    return provideMusicStoreItem(storeProvider.get());
  }

  public static MusicStoreProviders_ProvideMusicStoreItemFactory create(
      i.a.a<MusicStoreFragment> storeProvider) {
    return new MusicStoreProviders_ProvideMusicStoreItemFactory(storeProvider);
  }

  public static MusicStoreUiCallback provideMusicStoreItem(MusicStoreFragment store) {
    // The fragment itself is bound as the callback
    MusicStoreProviders.attachMusicStoreFragment(store);
    g.c.h_2.e(store);
    // ClassCastException here if the fragment does not implement MusicStoreUiCallback.
    // attachMusicStoreFragment runs first.
    return (MusicStoreUiCallback) store;
  }
}
