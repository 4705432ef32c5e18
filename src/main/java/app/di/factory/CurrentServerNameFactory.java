package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselect.CurrentServerNameViewModel;
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment;

/**
 * Counterpart of ServerSelectFactory on the same ServerSelectFragment. This one resolves through
 * provideServerSelectListViewModel, so the two helpers are not interchangeable.
 */
public final class CurrentServerNameFactory
  implements g.c.d_2<CurrentServerNameViewModel>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<ServerSelectFragment> selectProvider;
  
  public CurrentServerNameFactory(i.a.a<ServerSelectFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.selectProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static CurrentServerNameFactory create(i.a.a<ServerSelectFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new CurrentServerNameFactory(paramProvider, paramProvider1);
  }
  
  public static CurrentServerNameViewModel provide(ServerSelectFragment paramServerSelectFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    CurrentServerNameViewModel viewModel = ServerSelectProviders.provideServerSelectListViewModel(paramServerSelectFragment, paramMapViewModelFactory);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
  
  /**
   * Each call reads both providers again and keeps nothing.
   */
  @Override
  public CurrentServerNameViewModel get()
  {
    return provide(this.selectProvider.get(), this.dependencyProvider.get());
  }
}
