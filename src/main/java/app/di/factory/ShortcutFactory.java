/*
 * Provides the ThemeProvider for a ShortcutFragment by calling
 * FilterProviders.provideShortcutViewModel with the fragment and a MapViewModelFactory. get()
 * pulls each input from its provider on every call and passes them to the static provide, whose
 * null check throws NullPointerException rather than injecting null. ContextStringListFactory uses
 * another FilterProviders method, getFilterOptions, for its string list.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment;
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ThemeProvider;

public final class ShortcutFactory
  implements dagger.internal.Factory<ThemeProvider>
{
  private final javax.inject.Provider<MapViewModelFactory> dependencyProvider;
  
  private final javax.inject.Provider<ShortcutFragment> shortcutProvider;
  
  public ShortcutFactory(javax.inject.Provider<ShortcutFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    this.shortcutProvider = paramProvider;
    this.dependencyProvider = paramProvider1;
  }
  
  public static ShortcutFactory create(javax.inject.Provider<ShortcutFragment> paramProvider, javax.inject.Provider<MapViewModelFactory> paramProvider1)
  {
    return new ShortcutFactory(paramProvider, paramProvider1);
  }
  
  public static ThemeProvider provide(ShortcutFragment paramShortcutFragment, MapViewModelFactory paramMapViewModelFactory)
  {
    // The result is exposed only under the ThemeProvider type.
    ThemeProvider provider = FilterProviders.provideShortcutViewModel(paramShortcutFragment, paramMapViewModelFactory);
    dagger.internal.Preconditions.checkNotNull(provider);
    return provider;
  }
  
  @Override
  public ThemeProvider get()
  {
    return provide(this.shortcutProvider.get(), this.dependencyProvider.get());
  }
}
