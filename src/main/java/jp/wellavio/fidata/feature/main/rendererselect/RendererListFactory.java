/*
 * Builds an AppThemeViewModel from three providers. get() resolves the SettingRepository,
 * MainSelectionStore and SchedulerProvider providers in that order and hands the values to
 * newInstance, which calls the view model constructor, so each get() yields a new view model. The
 * static create wraps the constructor, and newInstance serves callers that already hold the three
 * values.
 */
package jp.wellavio.fidata.feature.main.rendererselect;



import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

/**
 * Creates {@link AppThemeViewModel} instances from providers.
 */
public final class RendererListFactory
        implements dagger.internal.Factory<AppThemeViewModel> {
    
    private final javax.inject.Provider<SettingRepository> contextProvider;
    private final javax.inject.Provider<MainSelectionStore> cacheProvider;
    private final javax.inject.Provider<SchedulerProvider> repositoryProvider;
    
    public RendererListFactory(javax.inject.Provider<SettingRepository> contextProvider, javax.inject.Provider<MainSelectionStore> cacheProvider, javax.inject.Provider<SchedulerProvider> repositoryProvider) {
        this.contextProvider = contextProvider;
        this.cacheProvider = cacheProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static RendererListFactory create(javax.inject.Provider<SettingRepository> contextProvider, javax.inject.Provider<MainSelectionStore> cacheProvider, javax.inject.Provider<SchedulerProvider> repositoryProvider) {
        return new RendererListFactory(contextProvider, cacheProvider, repositoryProvider);
    }
    
    public static AppThemeViewModel newInstance(SettingRepository context, MainSelectionStore cache, SchedulerProvider repository) {
        return new AppThemeViewModel(context, cache, repository);
    }
    
    @Override
    public AppThemeViewModel get() {
        // Calls each provider once per get(), in field order; the factory keeps only the
        // providers, never their results.
        return newInstance(contextProvider.get(), cacheProvider.get(), repositoryProvider.get());
    }
}
