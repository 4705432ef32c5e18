package jp.wellavio.fidata.feature.main.rendererselect;

import g.c.d_2;

import i.a.a;

/**
 * Creates {@link RendererSelectPresenterImpl} instances from providers.
 */
public final class RendererSelectPresenterFactory
        implements d_2<RendererSelectPresenterImpl> {
    
    private final a<RendererSelectView> stateProvider;
    private final a<RendererNameSource> routerProvider;
    private final a<AppThemeSource> dependencyProvider;
    
    /**
     * Only stores the three providers. None is called until get().
     */
    public RendererSelectPresenterFactory(a<RendererSelectView> stateProvider, a<RendererNameSource> routerProvider, a<AppThemeSource> dependencyProvider) {
        this.stateProvider = stateProvider;
        this.routerProvider = routerProvider;
        this.dependencyProvider = dependencyProvider;
    }
    
    public static RendererSelectPresenterFactory create(a<RendererSelectView> stateProvider, a<RendererNameSource> routerProvider, a<AppThemeSource> dependencyProvider) {
        return new RendererSelectPresenterFactory(stateProvider, routerProvider, dependencyProvider);
    }
    
    /**
     * Builds a presenter from ready values, bypassing the providers.
     */
    public static RendererSelectPresenterImpl newInstance(RendererSelectView state, RendererNameSource router, AppThemeSource dependency) {
        return new RendererSelectPresenterImpl(state, router, dependency);
    }
    
    @Override
    public RendererSelectPresenterImpl get() {
        // Each call resolves state, router and dependency once each, left to right, and returns a
        // new presenter.
        return newInstance(stateProvider.get(), routerProvider.get(), dependencyProvider.get());
    }
}
