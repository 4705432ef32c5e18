package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.ListControl;
import jp.wellavio.fidata.feature.main.MainActivity;

/**
 * Takes the same inputs as CountControlFactory and ProgressViewFactory; only the
 * MainActivityViewModels helper differs. Swapping uploadViewModel for another helper changes which
 * control is handed out.
 */
public final class ListControlFactory
  implements g.c.d_2<ListControl>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<MainActivity> factoryProvider;
  
  public ListControlFactory(i.a.a<MainActivity> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.factoryProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ListControlFactory create(i.a.a<MainActivity> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new ListControlFactory(paramProvider, paramProvider1);
  }
  
  /**
   * get() calls both providers anew for each request.
   */
  public static ListControl provide(MainActivity paramMainActivity, MapViewModelFactory paramMapViewModelFactory)
  {
    ListControl control = MainActivityViewModels.uploadViewModel(paramMainActivity, paramMapViewModelFactory);
    g.c.h_2.e(control);
    return control;
  }
  
  @Override
  public ListControl get()
  {
    return provide(this.factoryProvider.get(), this.dependencyProvider.get());
  }
}
