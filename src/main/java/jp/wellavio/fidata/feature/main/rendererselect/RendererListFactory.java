package jp.wellavio.fidata.feature.main.rendererselect;

import g.c.d_2;

import i.a.a;

import app.core.SchedulerProvider;
import app.preferences.MainSelectionStore;
import app.preferences.SettingRepository;

/**
 * Creates {@link AppThemeViewModel} instances from providers.
 */
public final class RendererListFactory
        implements d_2<AppThemeViewModel> {
    
    private final a<SettingRepository> contextProvider;
    private final a<MainSelectionStore> cacheProvider;
    private final a<SchedulerProvider> repositoryProvider;
    
    /**
     * Only stores the three providers. Nothing is resolved until get().
     */
    public RendererListFactory(a<SettingRepository> contextProvider, a<MainSelectionStore> cacheProvider, a<SchedulerProvider> repositoryProvider) {
        this.contextProvider = contextProvider;
        this.cacheProvider = cacheProvider;
        this.repositoryProvider = repositoryProvider;
    }
    
    public static RendererListFactory create(a<SettingRepository> contextProvider, a<MainSelectionStore> cacheProvider, a<SchedulerProvider> repositoryProvider) {
        return new RendererListFactory(contextProvider, cacheProvider, repositoryProvider);
    }
    
    /**
     * Builds the view model from ready values, without the providers.
     */
    public static AppThemeViewModel newInstance(SettingRepository context, MainSelectionStore cache, SchedulerProvider repository) {
        return new AppThemeViewModel(context, cache, repository);
    }
    
    @Override
    public AppThemeViewModel get() {
        // Each call resolves context, cache and repository once each, in that order, and returns a
        // new view model.
        return newInstance(contextProvider.get(), cacheProvider.get(), repositoryProvider.get());
    }
}
