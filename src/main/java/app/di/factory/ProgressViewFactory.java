/*
 * Supplies the ProgressView binding by calling MainActivityModule.downloadViewModel with the
 * MainActivity and MapViewModelFactory taken from its providers. It follows the same pattern as
 * CountControlFactory and ListControlFactory: get() delegates to the static provide, and provide
 * turns a null result into a NullPointerException.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.ProgressView;

public final class ProgressViewFactory
  implements dagger.internal.Factory<ProgressView>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<MainActivity> factoryProvider;
  
  public ProgressViewFactory(javax.inject.Provider<MainActivity> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.factoryProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ProgressViewFactory create(javax.inject.Provider<MainActivity> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new ProgressViewFactory(paramProvider, paramProvider1);
  }
  
  public static ProgressView provide(MainActivity paramMainActivity, MapViewModelFactory paramMapViewModelFactory)
  {
    ProgressView view = MainActivityModule.downloadViewModel(paramMainActivity, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(view);
    return view;
  }
  
  @Override
  public ProgressView get()
  {
    // Each call reads both providers, so the scoping of the activity and the factory is decided by
    // their bindings, not here.
    return provide(this.factoryProvider.get(), this.dependencyProvider.get());
  }
}
