package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.CountControl;
import jp.wellavio.fidata.feature.main.MainActivity;

/**
 * Supplies the CountControl for a MainActivity. get() asks both providers again on every call, so
 * this class holds no instance between calls.
 */
public final class CountControlFactory
  implements g.c.d_2<CountControl>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<MainActivity> factoryProvider;
  
  public CountControlFactory(i.a.a<MainActivity> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.factoryProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static CountControlFactory create(i.a.a<MainActivity> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new CountControlFactory(paramProvider, paramProvider1);
  }
  
  /**
   * Static, so it can be called without a factory instance. The control is resolved through
   * trackViewModel.
   */
  public static CountControl provide(MainActivity paramMainActivity, MapViewModelFactory paramMapViewModelFactory)
  {
    CountControl control = MainActivityViewModels.trackViewModel(paramMainActivity, paramMapViewModelFactory);
    g.c.h_2.e(control);
    return control;
  }
  
  @Override
  public CountControl get()
  {
    return provide(this.factoryProvider.get(), this.dependencyProvider.get());
  }
}
