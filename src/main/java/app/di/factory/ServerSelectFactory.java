/*
 * Supplies AppThemeViewModel for a ServerSelectFragment through
 * ServerSelectProviders.provideServerSelectViewModel, fed with the fragment and a
 * MapViewModelFactory. get() reads both providers per call and delegates to the static provide,
 * which throws NullPointerException if the helper returns null. CurrentServerNameFactory uses the
 * same two inputs with a sibling helper, so both view models come from the same fragment and
 * factory.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselect.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment;

public final class ServerSelectFactory
  implements dagger.internal.Factory<AppThemeViewModel>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<ServerSelectFragment> selectProvider;
  
  public ServerSelectFactory(javax.inject.Provider<ServerSelectFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.selectProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ServerSelectFactory create(javax.inject.Provider<ServerSelectFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new ServerSelectFactory(paramProvider, paramProvider1);
  }
  
  public static AppThemeViewModel provide(ServerSelectFragment paramServerSelectFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    // Consumers see the result only as an AppThemeViewModel.
    AppThemeViewModel viewModel = ServerSelectProviders.provideServerSelectViewModel(paramServerSelectFragment, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
  
  @Override
  public AppThemeViewModel get()
  {
    return provide(this.selectProvider.get(), this.dependencyProvider.get());
  }
}
