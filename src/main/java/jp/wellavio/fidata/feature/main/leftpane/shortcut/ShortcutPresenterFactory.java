/*
 * Builds a ShortcutPresenterImpl from four providers. get() resolves ShortcutDisplay,
 * ThemeProvider, ShortcutContract and PlayerController in that order and passes them to
 * newInstance, which calls the presenter constructor, so each get() yields a new presenter. The
 * static create wraps the constructor, and newInstance serves callers that already hold the four
 * values.
 */
package jp.wellavio.fidata.feature.main.leftpane.shortcut;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.preferences.PlayerController;


/**
 * Creates {@link ShortcutPresenterImpl} instances from providers.
 */
public final class ShortcutPresenterFactory
        implements Factory<ShortcutPresenterImpl> {
    
    private final Provider<ShortcutDisplay> routerProvider;
    private final Provider<ThemeProvider> viewProvider;
    private final Provider<ShortcutContract> stateProvider;
    private final Provider<PlayerController> storageProvider;
    
    public ShortcutPresenterFactory(Provider<ShortcutDisplay> routerProvider, Provider<ThemeProvider> viewProvider, Provider<ShortcutContract> stateProvider, Provider<PlayerController> storageProvider) {
        this.routerProvider = routerProvider;
        this.viewProvider = viewProvider;
        this.stateProvider = stateProvider;
        this.storageProvider = storageProvider;
    }
    
    public static ShortcutPresenterFactory create(Provider<ShortcutDisplay> routerProvider, Provider<ThemeProvider> viewProvider, Provider<ShortcutContract> stateProvider, Provider<PlayerController> storageProvider) {
        return new ShortcutPresenterFactory(routerProvider, viewProvider, stateProvider, storageProvider);
    }
    
    /**
     * Passes its arguments to the presenter constructor in the same order it receives them, with
     * no checks, so a null argument reaches the constructor as is.
     */
    public static ShortcutPresenterImpl newInstance(ShortcutDisplay router, ThemeProvider view, ShortcutContract state, PlayerController storage) {
        return new ShortcutPresenterImpl(router, view, state, storage);
    }
    
    @Override
    public ShortcutPresenterImpl get() {
        // Resolves all four providers on every call, before the presenter is built; whether they
        // hand back shared objects is up to each provider.
        return newInstance(routerProvider.get(), viewProvider.get(), stateProvider.get(), storageProvider.get());
    }
}
