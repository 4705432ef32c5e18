package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreView;

/**
 * Supplies the MusicStoreView for a MusicStoreFragment, built by
 * MusicStoreProviders.provideMusicStoreSearchViewModel. The fragment and the MapViewModelFactory
 * are its only inputs.
 */
public final class MusicStoreProviders_ProvideMusicStoreFactory implements g.c.d_2<MusicStoreView> {
  private final i.a.a<MusicStoreFragment> storeProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public MusicStoreProviders_ProvideMusicStoreFactory(
      i.a.a<MusicStoreFragment> storeProvider, i.a.a<MapViewModelFactory> dependencyProvider) {
    this.storeProvider = storeProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MusicStoreView get() {
    // Each call fetches both inputs again, fragment first, and rebuilds the result.
    return provideMusicStore(storeProvider.get(), dependencyProvider.get());
  }

  public static MusicStoreProviders_ProvideMusicStoreFactory create(
      i.a.a<MusicStoreFragment> storeProvider,
      i.a.a<MapViewModelFactory> dependencyProvider) {
    return new MusicStoreProviders_ProvideMusicStoreFactory(storeProvider, dependencyProvider);
  }

  public static MusicStoreView provideMusicStore(
      MusicStoreFragment store, MapViewModelFactory dependency) {
    return g.c.h_2.e(MusicStoreProviders.provideMusicStoreSearchViewModel(store, dependency));
  }
}
