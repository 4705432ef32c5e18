/*
 * Binds a ShortcutFragment as the ShortcutDisplay. get() fetches the fragment, and
 * provideShortcutPresenter hands it to FilterProviders.attachShortcutFragment, then null-checks it
 * and returns that same object cast to ShortcutDisplay.
 */
package app.di.factory;

import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutDisplay;
import jp.wellavio.fidata.feature.main.leftpane.shortcut.ShortcutFragment;

public final class FilterProviders_Companion_ProvideShortcutPresenterFactory
    implements dagger.internal.Factory<ShortcutDisplay> {
  private final javax.inject.Provider<ShortcutFragment> shortcutProvider;

  public FilterProviders_Companion_ProvideShortcutPresenterFactory(
      javax.inject.Provider<ShortcutFragment> shortcutProvider) {
    this.shortcutProvider = shortcutProvider;
  }

  @Override
  public ShortcutDisplay get() {
    return provideShortcutPresenter(shortcutProvider.get());
  }

  public static FilterProviders_Companion_ProvideShortcutPresenterFactory create(
      javax.inject.Provider<ShortcutFragment> shortcutProvider) {
    return new FilterProviders_Companion_ProvideShortcutPresenterFactory(shortcutProvider);
  }

  public static ShortcutDisplay provideShortcutPresenter(ShortcutFragment shortcut) {
    // The fragment itself is bound as the display
    FilterProviders.attachShortcutFragment(shortcut);
    // Runs after attachShortcutFragment, so that call gets the fragment before any null check; a
    // null fragment then fails here with NullPointerException.
    dagger.internal.Preconditions.checkNotNull(shortcut);
    // Throws ClassCastException if ShortcutFragment does not implement ShortcutDisplay.
    return (ShortcutDisplay) shortcut;
  }
}
