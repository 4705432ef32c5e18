package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.serverselect.AppThemeViewModel;
import jp.wellavio.fidata.feature.main.serverselect.ServerSelectFragment;

/**
 * ServerSelectFragment feeds two factories. This one yields AppThemeViewModel via
 * provideServerSelectViewModel, while CurrentServerNameFactory yields CurrentServerNameViewModel
 * via provideServerSelectListViewModel.
 */
public final class ServerSelectFactory
  implements g.c.d_2<AppThemeViewModel>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<ServerSelectFragment> selectProvider;
  
  public ServerSelectFactory(i.a.a<ServerSelectFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.selectProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ServerSelectFactory create(i.a.a<ServerSelectFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new ServerSelectFactory(paramProvider, paramProvider1);
  }
  
  public static AppThemeViewModel provide(ServerSelectFragment paramServerSelectFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    AppThemeViewModel viewModel = ServerSelectProviders.provideServerSelectViewModel(paramServerSelectFragment, paramMapViewModelFactory);
    g.c.h_2.e(viewModel);
    return viewModel;
  }
  
  /**
   * Both providers are read again on every call, and no result is kept.
   */
  @Override
  public AppThemeViewModel get()
  {
    return provide(this.selectProvider.get(), this.dependencyProvider.get());
  }
}
