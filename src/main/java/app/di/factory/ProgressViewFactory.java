package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.MainActivity;
import jp.wellavio.fidata.feature.main.ProgressView;

/**
 * The third factory fed by MainActivity. ProgressView comes from downloadViewModel, while
 * CountControl and ListControl use trackViewModel and uploadViewModel.
 */
public final class ProgressViewFactory
  implements g.c.d_2<ProgressView>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<MainActivity> factoryProvider;
  
  public ProgressViewFactory(i.a.a<MainActivity> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.factoryProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ProgressViewFactory create(i.a.a<MainActivity> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new ProgressViewFactory(paramProvider, paramProvider1);
  }
  
  public static ProgressView provide(MainActivity paramMainActivity, MapViewModelFactory paramMapViewModelFactory)
  {
    ProgressView view = MainActivityViewModels.downloadViewModel(paramMainActivity, paramMapViewModelFactory);
    g.c.h_2.e(view);
    return view;
  }
  
  /**
   * get() reads both providers afresh on each call.
   */
  @Override
  public ProgressView get()
  {
    return provide(this.factoryProvider.get(), this.dependencyProvider.get());
  }
}
