/*
 * Supplies a MusicStoreView for a MusicStoreFragment. get() takes the fragment and a
 * MapViewModelFactory from its providers, and provideMusicStore passes them to
 * MusicStoreProviders.provideMusicStoreSearchViewModel, returning the result once it is known to
 * be non-null.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreView;

public final class MusicStoreProviders_ProvideMusicStoreFactory implements dagger.internal.Factory<MusicStoreView> {
  private final javax.inject.Provider<MusicStoreFragment> storeProvider;

  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;

  public MusicStoreProviders_ProvideMusicStoreFactory(
      javax.inject.Provider<MusicStoreFragment> storeProvider, javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    this.storeProvider = storeProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public MusicStoreView get() {
    // Both providers are queried on every call, fragment first; nothing is stored.
    return provideMusicStore(storeProvider.get(), dependencyProvider.get());
  }

  public static MusicStoreProviders_ProvideMusicStoreFactory create(
      javax.inject.Provider<MusicStoreFragment> storeProvider,
      javax.inject.Provider<MapViewModelFactory> dependencyProvider) {
    return new MusicStoreProviders_ProvideMusicStoreFactory(storeProvider, dependencyProvider);
  }

  public static MusicStoreView provideMusicStore(
      MusicStoreFragment store, MapViewModelFactory dependency) {
    // checkNotNull throws NullPointerException if provideMusicStoreSearchViewModel returns null;
    // otherwise it returns that same object.
    return dagger.internal.Preconditions.checkNotNull(MusicStoreProviders.provideMusicStoreSearchViewModel(store, dependency));
  }
}
