/*
 * Supplies the ListControl binding from MainActivityModule.uploadViewModel, fed with the
 * MainActivity and MapViewModelFactory taken from the two providers. CountControlFactory and
 * ProgressViewFactory follow the same shape from the same two inputs and differ only in the module
 * method called and the type returned.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.ListControl;
import jp.wellavio.fidata.feature.main.MainActivity;

public final class ListControlFactory
  implements dagger.internal.Factory<ListControl>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<MainActivity> factoryProvider;
  
  public ListControlFactory(javax.inject.Provider<MainActivity> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.factoryProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ListControlFactory create(javax.inject.Provider<MainActivity> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new ListControlFactory(paramProvider, paramProvider1);
  }
  
  public static ListControl provide(MainActivity paramMainActivity, MapViewModelFactory paramMapViewModelFactory)
  {
    ListControl control = MainActivityModule.uploadViewModel(paramMainActivity, paramMapViewModelFactory);
    // Null is never injected, because checkNotNull throws NullPointerException on it.
    dagger.internal.Preconditions.checkNotNull(control);
    return control;
  }
  
  @Override
  public ListControl get()
  {
    return provide(this.factoryProvider.get(), this.dependencyProvider.get());
  }
}
