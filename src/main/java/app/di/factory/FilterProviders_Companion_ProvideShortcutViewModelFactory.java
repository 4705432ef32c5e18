/*
 * Supplies a ShortcutContract for a ShortcutFragment. get() reads a fragment and a
 * MapViewModelFactory from its two fields and passes them through provideShortcutViewModel to
 * FilterProviders.provideShortcutEditViewModel.
 */
package app.di.factory;

import app.di.MapViewModelFactory;
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutContract;
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment;

public final class FilterProviders_Companion_ProvideShortcutViewModelFactory
    implements g.c.d_2<ShortcutContract> {
  private final i.a.a<ShortcutFragment> shortcutProvider;

  private final i.a.a<MapViewModelFactory> dependencyProvider;

  public FilterProviders_Companion_ProvideShortcutViewModelFactory(
      i.a.a<ShortcutFragment> shortcutProvider, i.a.a<MapViewModelFactory> dependencyProvider) {
    this.shortcutProvider = shortcutProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public ShortcutContract get() {
    // The fragment is read before the MapViewModelFactory, and both are read again on every call.
    return provideShortcutViewModel(shortcutProvider.get(), dependencyProvider.get());
  }

  public static FilterProviders_Companion_ProvideShortcutViewModelFactory create(
      i.a.a<ShortcutFragment> shortcutProvider, i.a.a<MapViewModelFactory> dependencyProvider) {
    return new FilterProviders_Companion_ProvideShortcutViewModelFactory(
        shortcutProvider, dependencyProvider);
  }

  public static ShortcutContract provideShortcutViewModel(
      ShortcutFragment shortcut, MapViewModelFactory dependency) {
    // The value from provideShortcutEditViewModel is passed to g.c.h_2.e, and whatever that
    // returns is what this method returns.
    return g.c.h_2.e(FilterProviders.provideShortcutEditViewModel(shortcut, dependency));
  }
}
