package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreFragment;
import jp.wellavio.fidata.feature.main.musicstore.MusicStoreViewModelContract;

/**
 * Supplies the MusicStoreViewModelContract for a MusicStoreFragment, obtained through
 * MusicStoreProviders.
 */
public final class MusicStoreFactory
  implements g.c.d_2<MusicStoreViewModelContract>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<MusicStoreFragment> storeProvider;
  
  public MusicStoreFactory(i.a.a<MusicStoreFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.storeProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static MusicStoreFactory create(i.a.a<MusicStoreFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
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
    g.c.h_2.e(viewModel);
    return viewModel;
  }
  
  @Override
  public MusicStoreViewModelContract get()
  {
    return provide(this.storeProvider.get(), this.dependencyProvider.get());
  }
}
