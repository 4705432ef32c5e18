package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment;
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ThemeProvider;

/**
 * The ThemeProvider comes from FilterProviders.provideShortcutViewModel, the helper class
 * ContextStringListFactory uses for its list.
 */
public final class ShortcutFactory
  implements g.c.d_2<ThemeProvider>
{
  private final i.a.a<MapViewModelFactory> dependencyProvider;
  
  private final i.a.a<ShortcutFragment> shortcutProvider;
  
  public ShortcutFactory(i.a.a<ShortcutFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    this.shortcutProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ShortcutFactory create(i.a.a<ShortcutFragment> paramProvider, i.a.a<MapViewModelFactory> paramProvider1)
  {
    return new ShortcutFactory(paramProvider, paramProvider1);
  }
  
  public static ThemeProvider provide(ShortcutFragment paramShortcutFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    ThemeProvider provider = FilterProviders.provideShortcutViewModel(paramShortcutFragment, paramMapViewModelFactory);
    g.c.h_2.e(provider);
    return provider;
  }
  
  /**
   * Both providers are read again on every call.
   */
  @Override
  public ThemeProvider get()
  {
    return provide(this.shortcutProvider.get(), this.dependencyProvider.get());
  }
}
