package jp.wellavio.fidata.feature.main.leftpane.shortcut;

import g.c.d_2;

import i.a.a;

import app.preferences.ControllerRepository;

/**
 * Creates {@link ShortcutPresenterImpl} instances from providers.
 */
public final class ShortcutPresenterFactory
        implements d_2<ShortcutPresenterImpl> {
    
    private final a<ShortcutDisplay> routerProvider;
    private final a<ThemeProvider> viewProvider;
    private final a<ShortcutContract> stateProvider;
    private final a<ControllerRepository> storageProvider;
    
    /**
     * Only stores the four providers. None is called here, so building the factory creates no
     * dependencies.
     */
    public ShortcutPresenterFactory(a<ShortcutDisplay> routerProvider, a<ThemeProvider> viewProvider, a<ShortcutContract> stateProvider, a<ControllerRepository> storageProvider) {
        this.routerProvider = routerProvider;
        this.viewProvider = viewProvider;
        this.stateProvider = stateProvider;
        this.storageProvider = storageProvider;
    }
    
    public static ShortcutPresenterFactory create(a<ShortcutDisplay> routerProvider, a<ThemeProvider> viewProvider, a<ShortcutContract> stateProvider, a<ControllerRepository> storageProvider) {
        return new ShortcutPresenterFactory(routerProvider, viewProvider, stateProvider, storageProvider);
    }
    
    /**
     * Builds a presenter from values the caller already has, without touching any provider.
     */
    public static ShortcutPresenterImpl newInstance(ShortcutDisplay router, ThemeProvider view, ShortcutContract state, ControllerRepository storage) {
        return new ShortcutPresenterImpl(router, view, state, storage);
    }
    
    @Override
    public ShortcutPresenterImpl get() {
        // Each call builds a new presenter. It calls get() once on every provider, left to right
        // in argument order: router, view, state, storage.
        return newInstance(routerProvider.get(), viewProvider.get(), stateProvider.get(), storageProvider.get());
    }
}
