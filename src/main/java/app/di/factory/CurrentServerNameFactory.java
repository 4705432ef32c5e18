/*
 * Produces the CurrentServerNameViewModel for a ServerSelectFragment by calling
 * ServerSelectProviders.provideServerSelectListViewModel with the fragment and a
 * MapViewModelFactory. Both inputs come from providers that are read on each get(). provide can
 * also be called directly, and either way a null result ends in a NullPointerException.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselect.CurrentServerNameViewModel;
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment;

public final class CurrentServerNameFactory
  implements dagger.internal.Factory<CurrentServerNameViewModel>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<ServerSelectFragment> selectProvider;
  
  public CurrentServerNameFactory(javax.inject.Provider<ServerSelectFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.selectProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static CurrentServerNameFactory create(javax.inject.Provider<ServerSelectFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new CurrentServerNameFactory(paramProvider, paramProvider1);
  }
  
  public static CurrentServerNameViewModel provide(ServerSelectFragment paramServerSelectFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    // CurrentServerNameViewModel, the return type of this call, is the binding's type.
    // ServerSelectFactory draws its AppThemeViewModel from the same fragment through the sibling
    // provideServerSelectViewModel.
    CurrentServerNameViewModel viewModel = ServerSelectProviders.provideServerSelectListViewModel(paramServerSelectFragment, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(viewModel);
    return viewModel;
  }
  
  @Override
  public CurrentServerNameViewModel get()
  {
    return provide(this.selectProvider.get(), this.dependencyProvider.get());
  }
}
