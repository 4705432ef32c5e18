/*
 * Builds a RendererSelectPresenterImpl from three providers. get() resolves the
 * RendererSelectView, RendererNameSource and AppThemeSource providers in that order and passes
 * them to newInstance, which calls the presenter constructor, so each get() yields a new
 * presenter. The static create wraps the constructor, and newInstance serves callers that already
 * hold the three values.
 */
package jp.wellavio.fidata.feature.main.rendererselect;



/**
 * Creates {@link RendererSelectPresenterImpl} instances from providers.
 */
public final class RendererSelectPresenterFactory
        implements dagger.internal.Factory<RendererSelectPresenterImpl> {
    
    private final javax.inject.Provider<RendererSelectView> stateProvider;
    private final javax.inject.Provider<RendererNameSource> routerProvider;
    private final javax.inject.Provider<AppThemeSource> dependencyProvider;
    
    public RendererSelectPresenterFactory(javax.inject.Provider<RendererSelectView> stateProvider, javax.inject.Provider<RendererNameSource> routerProvider, javax.inject.Provider<AppThemeSource> dependencyProvider) {
        this.stateProvider = stateProvider;
        this.routerProvider = routerProvider;
        this.dependencyProvider = dependencyProvider;
    }
    
    public static RendererSelectPresenterFactory create(javax.inject.Provider<RendererSelectView> stateProvider, javax.inject.Provider<RendererNameSource> routerProvider, javax.inject.Provider<AppThemeSource> dependencyProvider) {
        return new RendererSelectPresenterFactory(stateProvider, routerProvider, dependencyProvider);
    }
    
    public static RendererSelectPresenterImpl newInstance(RendererSelectView state, RendererNameSource router, AppThemeSource dependency) {
        return new RendererSelectPresenterImpl(state, router, dependency);
    }
    
    @Override
    public RendererSelectPresenterImpl get() {
        // Resolves all three providers on each call, before the presenter is built; any sharing of
        // the resolved objects is decided by the providers.
        return newInstance(stateProvider.get(), routerProvider.get(), dependencyProvider.get());
    }
}
