package jp.wellavio.fidata.feature.main.leftpane.shortcut;

import dagger.Lazy;

/**
 * Sets the injected field of {@link ShortcutFragment}.
 */
public final class ShortcutActionInjector {
    
    /**
     * Overwrites any earlier value. The fragment keeps the holder as given, not an object taken
     * out of it.
     */
    public static void injectActionListener(ShortcutFragment fragment, Lazy<ShortcutListView> lazyPresenter) {
        fragment.lazyPresenter = lazyPresenter;
    }
}
