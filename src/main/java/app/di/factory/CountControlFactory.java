/*
 * Resolves the CountControl binding by passing the MainActivity and MapViewModelFactory from its
 * two providers to MainActivityModule.trackViewModel. get() and the static provide share one path,
 * and provide throws a NullPointerException for a null result instead of returning it.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.CountControl;
import jp.wellavio.fidata.feature.main.MainActivity;

public final class CountControlFactory
  implements dagger.internal.Factory<CountControl>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  /**
   * Supplies the MainActivity, which provide takes as its first argument; the MapViewModelFactory
   * comes from dependencyProvider.
   */
  private final javax.inject.Provider<MainActivity> factoryProvider;
  
  public CountControlFactory(javax.inject.Provider<MainActivity> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.factoryProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static CountControlFactory create(javax.inject.Provider<MainActivity> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new CountControlFactory(paramProvider, paramProvider1);
  }
  
  public static CountControl provide(MainActivity paramMainActivity, MapViewModelFactory paramMapViewModelFactory)
  {
    CountControl control = MainActivityModule.trackViewModel(paramMainActivity, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(control);
    return control;
  }
  
  @Override
  public CountControl get()
  {
    return provide(this.factoryProvider.get(), this.dependencyProvider.get());
  }
}
