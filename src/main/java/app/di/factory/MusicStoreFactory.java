package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreViewModelContract;

/**
 * Supplies the MusicStoreViewModelContract for a MusicStoreFragment, obtained through
 * MusicStoreProviders.
 */
public final class MusicStoreFactory
  implements dagger.internal.Factory<MusicStoreViewModelContract>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<MusicStoreFragment> storeProvider;
  
  public MusicStoreFactory(javax.inject.Provider<MusicStoreFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.storeProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static MusicStoreFactory create(javax.inject.Provider<MusicStoreFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new MusicStoreFactory(paramProvider, paramProvider1);
  }
  
  /**
   * Static, so it can be called without a factory instance. get() passes the current values of
   * both providers.
   */
  public static MusicStoreViewModelContract provide(MusicStoreFragment paramMusicStoreFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    MusicStoreViewModelContract viewModel = MusicStoreProviders.provideMusicStoreViewModel(paramMusicStoreFragment, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
  
  @Override
  public MusicStoreViewModelContract get()
  {
    return provide(this.storeProvider.get(), this.dependencyProvider.get());
  }
}
